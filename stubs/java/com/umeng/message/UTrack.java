// Stand-in for the Umeng push SDK (com.umeng.message): only the members the app calls.
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
