/*
 * Maps a platform code from AdInfo to the activity class that shows that platform's ad.
 * SplashActivity opens the target directly when the result is null, so a platform added to
 * AppConstants needs a case here or its ads are never shown.
 */
package com.torvetra.utils;

import com.torvetra.application.AppConstants;
import com.torvetra.views.adviews.baidu.BaiduAdActivity;
import com.torvetra.views.adviews.defaultad.DefaultAdSplashActivity;
import com.torvetra.views.adviews.luomi.LuoMiActivity;
import com.torvetra.views.adviews.talnobex.TalnoBexActivity;
import com.torvetra.views.adviews.tencent.TencentAdNativeActivity;
import com.torvetra.views.adviews.tencent.TencentAdSplashActivity;
import com.torvetra.views.adviews.uniplay.UniplayAdActivity;
import com.torvetra.views.adviews.yumi.YumiAdsActivity;

/**
 * The screen that shows a platform's ads; null when there is none.
 */
public class AdActivityResolver {
    public static Class<?> resolve(int platform) {
        switch (platform) {
            // The case labels are compile-time constants, so two platforms given the same code
            // would not compile.
            case AppConstants.PLATFORM_BAIDU:
                return BaiduAdActivity.class;
            case AppConstants.PLATFORM_GDT:
                return TencentAdSplashActivity.class;
            case AppConstants.PLATFORM_GDT_DEFAULT:
                return DefaultAdSplashActivity.class;
            case AppConstants.PLATFORM_GDT_NATIVE:
                return TencentAdNativeActivity.class;
            case AppConstants.PLATFORM_UNIPLAY:
                return UniplayAdActivity.class;
            case AppConstants.PLATFORM_YUMI:
                return YumiAdsActivity.class;
            case AppConstants.PLATFORM_LUOMI:
                return LuoMiActivity.class;
            case AppConstants.PLATFORM_TALNOBEX:
                return TalnoBexActivity.class;
            // Unknown codes land here, including 0 from an ads.json entry that has no platform.
            default:
                return null;
        }
    }
}
