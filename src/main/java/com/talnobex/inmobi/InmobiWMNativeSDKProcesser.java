package com.talnobex.inmobi;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.inmobi.ads.d_2;
import com.inmobi.ads.g_2;
import com.inmobi.d.a_2;
import com.talnobex.common.AbstractWMNativeSDKProcessor;
import com.talnobex.common.NativeUpLoad;
import com.talnobex.common.WmNativeListener;

public class InmobiWMNativeSDKProcesser extends AbstractWMNativeSDKProcessor {
    private g_2 nativeAd;

    public InmobiWMNativeSDKProcesser(Activity activity) {
        super(activity);
    }


    @Override
    public void nativeAd(String appId, String placementId, WmNativeListener listener, NativeUpLoad nativeUpLoad) {
        a_2.a(activity, appId); //初始化SDK
        nativeAd = new g_2(activity, Long.parseLong(placementId), new g_2.c() {
            @Override
            public void onAdLoadFailed(@NonNull g_2 inMobiNative, @NonNull d_2 inMobiAdRequestStatus) {

            }

            @Override
            public void onAdLoadSucceeded(@NonNull g_2 nativeAd) {
            }

            @Override
            public void onAdFullScreenDisplayed(g_2 inMobiNative) {

            }

            @Override
            public void onAdFullScreenDismissed(g_2 inMobiNative) {

            }

            @Override
            public void onUserWillLeaveApplication(g_2 inMobiNative) {

            }

            @Override
            public void onAdFullScreenWillDisplay(g_2 inMobiNative) {

            }

            @Override
            public void onAdImpressed(@NonNull g_2 inMobiNative) {

            }

            @Override
            public void onAdClicked(@NonNull g_2 inMobiNative) {
            }

            @Override
            public void onAdStatusChanged(@NonNull g_2 inMobiNative) {

            }

            @Override
            public void onUserSkippedMedia(@NonNull g_2 inMobiNative) {

            }

            @Override
            public void onMediaPlaybackComplete(@NonNull g_2 inMobiNative) {

            }
        });
        nativeAd.a(true);
        nativeAd.a();

    }
}
