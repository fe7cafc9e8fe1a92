/*
 * Loads an InMobi native ad and places its rendered view into a caller's container.
 * nativeExpressAd initialises the SDK, creates the native ad for the numeric placement id, enables
 * its downloader and starts the load. On success the container's children are replaced by the ad's
 * primary view. Load failure, full-screen dismissal and clicks are forwarded to the
 * WmExpressAdListener.
 */
package com.talnobex.inmobi;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;
import com.talnobex.common.AbstractWMExpressSDKProcessor;
import com.talnobex.common.WmExpressAdListener;

public class InmobiWMExpressSDKProcesser extends AbstractWMExpressSDKProcessor {
    /**
     * Replaced on every nativeExpressAd call.
     */
    private InMobiNative nativeAd;

    public InmobiWMExpressSDKProcesser(Activity activity) {
        super(activity);
    }

    @Override
    public void nativeExpressAd(final ViewGroup viewGroup, String appId, String placementId, final WmExpressAdListener listener) {
        InMobiSdk.init(activity, appId);
        // The listener is used without null checks, so a non-null WmExpressAdListener is required.
        nativeAd = new InMobiNative(activity, Long.parseLong(placementId), new InMobiNative.NativeAdListener() {
            @Override
            public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                listener.onNoAD("暂无广告");
            }

            @Override
            public void onAdLoadSucceeded(@NonNull InMobiNative nativeAd) {
                // Exposure is reported as soon as the load succeeds, before the view is added to
                // the container.
                listener.onADExposure();
                viewGroup.removeAllViews();
                // The width is read at load time; a container that has not been laid out yet
                // reports 0.
                View view = nativeAd.getPrimaryViewOfWidth(activity, viewGroup, viewGroup, viewGroup.getWidth());
                viewGroup.addView(view);
            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {

            }

            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                // Closing is reported only when a full-screen view of the ad is dismissed.
                listener.onADClosed();
            }

            @Override
            public void onUserWillLeaveApplication(InMobiNative inMobiNative) {

            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {

            }

            @Override
            public void onAdImpressed(@NonNull InMobiNative inMobiNative) {

            }

            @Override
            public void onAdClicked(@NonNull InMobiNative inMobiNative) {
                listener.onADClicked();
            }

            @Override
            public void onAdStatusChanged(@NonNull InMobiNative inMobiNative) {

            }

            @Override
            public void onUserSkippedMedia(@NonNull InMobiNative inMobiNative) {

            }

            @Override
            public void onMediaPlaybackComplete(@NonNull InMobiNative inMobiNative) {

            }
        });
        nativeAd.setDownloaderEnabled(true);
        nativeAd.load();
    }
}
