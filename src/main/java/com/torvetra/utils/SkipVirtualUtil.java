/*
 * Checks whether the platform code, as a string, is in a settings string set; an absent set counts
 * as empty, so by default no platform is listed.
 */
package com.torvetra.utils;

import android.content.Context;

import com.torvetra.application.AppConstants;
import com.torvetra.application.SplashApplication;

import java.util.HashSet;

/**
 * Platforms whose type-1 ads must be clicked before the skip view works.
 */
public class SkipVirtualUtil {
    public static boolean isSkipVirtual(int platform) {
        return SplashApplication.getContext().getSharedPreferences(AppConstants.SP_SETTINGS, Context.MODE_PRIVATE)
                .getStringSet("skip_virtual_platforms", new HashSet<String>()).contains(String.valueOf(platform));
    }
}
