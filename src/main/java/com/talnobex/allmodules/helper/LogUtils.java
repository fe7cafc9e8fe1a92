package com.talnobex.allmodules.helper;

import android.util.Log;

/**
 * SDK 日志
 */
public class LogUtils {
    public static boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
