/*
 * Wraps android.util.Log so every message goes out under one fixed tag, optionally followed by
 * "--" and a caller tag, and only when logging is enabled in Config.
 */
package com.bravetia.duobao.utils;

import android.util.Log;

import com.bravetia.duobao.common.Config;

public class Logger {

    private static final String TAG = "DUOBAO_DEBUG_INFO";

    /**
     * Read once when the class loads; later changes to Config.isCanLog do not affect this class.
     */
    private static final boolean DEBUG = Config.isCanLog;

    public static void d(String msg) {
        if (DEBUG)
            Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // With tag "Net" the resulting tag is "DUOBAO_DEBUG_INFO--Net".
        if (DEBUG)
            Log.d(TAG+"--"+tag, msg);
    }
    public static void d(String tag, int msg) {
        if (DEBUG)
            Log.d(TAG+"--"+tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (DEBUG)
            Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG)
            Log.e(TAG+"--"+tag, msg);
    }

    public static void i(String msg) {
        if (DEBUG)
            Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG)
            Log.i(TAG+"--"+tag, msg);
    }

    public static void v(String msg) {
        if (DEBUG)
            Log.v(TAG, msg);
    }
    public static void v(String tag, String msg) {
        if (DEBUG)
            Log.v(TAG+"--"+tag, msg);
    }

}
