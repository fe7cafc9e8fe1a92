package com.talnobex.inmobi;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.d_2;
import com.inmobi.ads.g_2;
import com.inmobi.d.a_2;
import com.talnobex.common.AbstractWMExpressSDKProcessor;
import com.talnobex.common.WmExpressAdListener;

public class InmobiWMExpressSDKProcesser extends AbstractWMExpressSDKProcessor {
    private g_2 nativeAd;

    public InmobiWMExpressSDKProcesser(Activity activity) {
        super(activity);
    }

    @Override
    public void nativeExpressAd(final ViewGroup viewGroup, String appId, String placementId, final WmExpressAdListener listener) {
        a_2.a(activity, appId);
        nativeAd = new g_2(activity, Long.parseLong(placementId), new g_2.c() {
            @Override
            public void onAdLoadFailed(@NonNull g_2 inMobiNative, @NonNull d_2 inMobiAdRequestStatus) {
                listener.onNoAD("暂无广告");
            }

            @Override
            public void onAdLoadSucceeded(@NonNull g_2 nativeAd) {
                // Exposure is reported as soon as loading succeeds, before the view is attached.
                listener.onADExposure();
                // Replaces every child of viewGroup. The width is read now and is 0 if the group
                // has not been laid out yet.
                viewGroup.removeAllViews();
                View view = nativeAd.a(activity, viewGroup, viewGroup, viewGroup.getWidth());
                viewGroup.addView(view);
            }

            @Override
            public void onAdFullScreenDisplayed(g_2 inMobiNative) {

            }

            @Override
            public void onAdFullScreenDismissed(g_2 inMobiNative) {
                // Closing is reported only when full screen is dismissed.
                listener.onADClosed();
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
                listener.onADClicked();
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
