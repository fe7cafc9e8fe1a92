/*
 * Debug logging wrapper; String.valueOf turns a null message into the text "null" before it
 * reaches Log.d.
 */
package com.talnobex.allmodules.helper;

import android.util.Log;

/**
 * SDK 日志
 */
public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
