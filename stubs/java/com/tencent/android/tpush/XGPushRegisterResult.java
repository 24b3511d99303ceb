// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): only the members the app calls.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
