package com.meltelin.un.tool.download;

import android.util.Log;

/**
 * The download tool's log, switched on and off on its own (UNDLTool.setDebug).
 */
public class UNDLLog {
    /**
     * Separate from UNLog.isDebug. Log.d prints only while this is set.
     */
    public static boolean isDebug = false;

    public static void debug_print(int level, String tag, String msg) {
        if (isDebug) {
            Log.d(tag, "[" + level + "] " + msg);
        }
    }
}
