/*
 * Writes a message at info level under the fixed tag "kc", with error-level marker lines carrying
 * the caller's tag above and below it so the message stands out in a filtered log.
 */
package com.app.cxirui.utils;

import sccp.fecore.base.FELog;

/**
 * A class for logger tool
 */
public class LogUtils {
    public static void showDividerLine(String Tag, String msg) {
        FELog.e("kc", "--------%s--------", Tag);
        FELog.i("kc", msg);
        FELog.e("kc", "--------%s--------", Tag);
    }

    public static void showDividerLine(String Tag, String msg, String content) {
        FELog.e("kc", "########%s _ %s########", Tag, msg);
        FELog.i("kc", content);
        FELog.e("kc", "########%s _ %s########", Tag, msg);
    }

}
