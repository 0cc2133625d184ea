/*
 * Stores and reads string values in a single private SharedPreferences file named NAME. putString
 * commits synchronously, and getString returns null for a missing key.
 */
package com.selvitia.camera.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp存储操作
 *
 */
public class PreferencesUtils {

    private static final String NAME = "xxxPreferences";

    public static void putString(Context c, String key, String value) {
        get(c).edit().putString(key, value).commit();
    }

    public static String getString(Context c, String key) {
        return get(c).getString(key, null);
    }


    private static SharedPreferences get(Context c) {
        return c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
