/*
 * Looks up the disguise for a target app: the package comes from the intent's component, or from
 * its package when it has none, and the stored JSON is parsed with Gson.
 */
package com.torvetra.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.torvetra.application.AppConstants;
import com.torvetra.application.SplashApplication;
import com.torvetra.network.netbean.AppPretendInfo;

/**
 * The pretend icon and name of the target's package, kept in the settings as
 * "pretend_<package>" = {"icon_pretend_path": ..., "pretend_name": ...}.
 */
public class PretendManager {
    private static final PretendManager instance = new PretendManager();

    public static PretendManager getInstance() {
        return instance;
    }

    public AppPretendInfo getPretendInfo(Intent intent) {
        ComponentName component = intent.getComponent();
        String packageName = component != null ? component.getPackageName() : intent.getPackage();
        String json = SplashApplication.getContext().getSharedPreferences(AppConstants.SP_SETTINGS, Context.MODE_PRIVATE)
                .getString("pretend_" + packageName, null);
        // Null when no entry is stored; an intent with neither a component nor a package looks up
        // the key "pretend_null".
        return json == null ? null : new Gson().fromJson(json, AppPretendInfo.class);
    }
}
