// Stand-in for the CSJ SDK's TTAdManager: the SDK settings and the factory of TTAdNative loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** The placeholders need no permission, app id or download setting, so the settings change nothing. */
public class TTAdManager {

    TTAdManager() {
    }

    /**
     * Asks for nothing here, while the CSJ SDK's method asks the user for runtime permissions the
     * app lacks.
     */
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new AdNativeStandIn(context);
    }

    public TTAdManager setAppId(String appId) {
        return this;
    }

    public TTAdManager setName(String name) {
        return this;
    }

    public TTAdManager setTitleBarTheme(int theme) {
        return this;
    }

    public TTAdManager setAllowShowNotifiFromSDK(boolean allow) {
        return this;
    }

    public TTAdManager setAllowLandingPageShowWhenScreenLock(boolean allow) {
        return this;
    }

    public TTAdManager openDebugMode() {
        return this;
    }

    public TTAdManager setDirectDownloadNetworkType(int... networkTypes) {
        return this;
    }
}
