// Stand-in for the CSJ SDK's TTAdManager: the SDK settings and the factory of TTAdNative loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {

    void requestPermissionIfNecessary(Context context);

    TTAdNative createAdNative(Context context);

    TTAdManager setAppId(String appId);

    TTAdManager setName(String name);

    TTAdManager setTitleBarTheme(int theme);

    TTAdManager setAllowShowNotifiFromSDK(boolean allow);

    TTAdManager setAllowLandingPageShowWhenScreenLock(boolean allow);

    TTAdManager openDebugMode();

    TTAdManager setDirectDownloadNetworkType(int... networkTypes);
}
