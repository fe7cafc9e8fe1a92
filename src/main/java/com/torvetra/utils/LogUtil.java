/*
 * Writes debug-level messages to logcat under one fixed tag.
 */
package com.torvetra.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "torvetra_splash";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
