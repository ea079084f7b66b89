/*
 * Writes an error-level log line under IZTLibBase.TAG.
 */
package com.evvenia.gup.utils;

import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;

/**
 * 日志
 */
public class GLog {
    public static void e(String msg) {
        Log.e(IZTLibBase.TAG, msg);
    }
}
