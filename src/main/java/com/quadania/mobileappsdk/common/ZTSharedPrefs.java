/*
 * Reads and writes key-value pairs in one private SharedPreferences file. Missing keys read as ""
 * or 0.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地存储（一个 SharedPreferences 文件）
 */
public class ZTSharedPrefs {
    private static final String PREFS_NAME = "evvenia_gup_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Throws ClassCastException if the key was stored as a boolean or int.
        return prefs(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    /**
     * Booleans and Integers keep their type, and anything else is stored through toString. A null
     * value is passed to putString, which removes the key.
     */
    public static void putPair(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following read already sees the value.
        editor.apply();
    }
}
