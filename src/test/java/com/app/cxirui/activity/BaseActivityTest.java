/*
 * Checks that getFromCache on a MessageDetailsActivity gives null when the cached FEHTTP "hosts"
 * reply holds only a code.
 */
package com.app.cxirui.activity;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sccp.fecore.storage.FEStdData;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void aCachedReplyWithoutDataGivesNoList() {
        FEStdData.setString("FEHTTP", "hosts", "{\"code\":\"0\"}", 60);
        ActivityController<MessageDetailsActivity> screen = Robolectric.buildActivity(MessageDetailsActivity.class).setup();
        // The cached JSON has code "0" but no lst_host field, which is the field asked for here.
        assertNull(screen.get().getFromCache("lst_host", false, "hosts"));
        screen.destroy();
    }
}
