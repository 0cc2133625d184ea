// Stand-in for the Allwinner SDK's callback holder (native SDK, not available): keeps the one
// listener that UNJni hands every message from the camera to.
package com.meltelin.un.tool.util;

public class v {

    public interface RPJniCallbackListener {
        void callbackMsgRtn(int sid, byte[] uid, int ioCtrlType, byte[] data, int len);
    }

    static volatile RPJniCallbackListener sListener;

    public static void setJniCallbackListener(RPJniCallbackListener listener) {
        sListener = listener;
    }
}
