/*
 * Stores the Application statically so helpers without a Context can reach it; getContext returns
 * null before onCreate runs.
 */
package com.torvetra.application;

import android.app.Application;
import android.content.Context;

public class SplashApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
