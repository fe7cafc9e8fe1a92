/*
 * Reads the login flag from the settings preferences; false when it was never stored.
 */
package com.torvetra.utils;

import android.content.Context;

import com.torvetra.application.AppConstants;

public class LoginUtil {
    public static boolean isLogin(Context context) {
        return context.getSharedPreferences(AppConstants.SP_SETTINGS, Context.MODE_PRIVATE).getBoolean("is_login", false);
    }
}
