/*
 * Single shared wrapper over android.util.Log. Each method passes the message through
 * String.valueOf, so a null message logs as "null", and the one-argument forms use the fixed
 * GiantSDK tag.
 */
package com.quadania.mobileappsdk.log;

import android.util.Log;

/**
 * SDK 日志
 */
public class GiantSDKLog {
    private static final String TAG = "GiantSDK";
    private static final GiantSDKLog INSTANCE = new GiantSDKLog();

    public static GiantSDKLog getInstance() {
        return INSTANCE;
    }

    public void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public void d(String msg) {
        d(TAG, msg);
    }

    public void v(String msg) {
        v(TAG, msg);
    }
}
