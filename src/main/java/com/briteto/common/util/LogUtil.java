/*
 * Four static methods map onto Log.d, i, w and e; callers pass only the message.
 */
package com.briteto.common.util;

import android.util.Log;

/**
 * The engine's log, over android.util.Log under one tag.
 */
public class LogUtil {
    private static final String TAG = "jyengine";

    public static void d(String msg) {
        // String.valueOf turns a null message into "null", so Log never gets null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
