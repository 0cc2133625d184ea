package com.meltelin.un.tool.util;

import android.util.Log;

/**
 * The SDK's log: prints only while isDebug is set. level is the SDK's own detail level (0 for
 * state changes, higher for finer steps) and is printed with the message.
 */
public class UNLog {
    /**
     * Off by default and separate from UNDLLog.isDebug. Nothing is logged until this is set.
     */
    public static boolean isDebug = false;

    public static void debug_print(int level, String tag, String msg) {
        if (isDebug) {
            Log.d(tag, "[" + level + "] " + msg);
        }
    }
}
