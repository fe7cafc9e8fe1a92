// Stand-in for the CSJ SDK's TTAdManagerFactory: hands out the one TTAdManager, whose loaders answer with placeholders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {

    private static final TTAdManager MANAGER = new Manager();

    public static TTAdManager getInstance(Context context) {
        return MANAGER;
    }

    /** The placeholders need no permission, app id or download setting, so the settings change nothing. */
    private static class Manager implements TTAdManager {

        @Override
        public void requestPermissionIfNecessary(Context context) {
        }

        @Override
        public TTAdNative createAdNative(Context context) {
            return new AdNativeStandIn(context);
        }

        @Override
        public TTAdManager setAppId(String appId) {
            return this;
        }

        @Override
        public TTAdManager setName(String name) {
            return this;
        }

        @Override
        public TTAdManager setTitleBarTheme(int theme) {
            return this;
        }

        @Override
        public TTAdManager setAllowShowNotifiFromSDK(boolean allow) {
            return this;
        }

        @Override
        public TTAdManager setAllowLandingPageShowWhenScreenLock(boolean allow) {
            return this;
        }

        @Override
        public TTAdManager openDebugMode() {
            return this;
        }

        @Override
        public TTAdManager setDirectDownloadNetworkType(int... networkTypes) {
            return this;
        }
    }
}
