/*
 * Starts an InMobi native ad load for a placement. nativeAd initialises the SDK with the app id,
 * builds an InMobiNative for the numeric placement id, enables its downloader and calls load. The
 * instance is kept in the nativeAd field, which each call replaces, and the callbacks of its
 * listener take no action.
 */
package com.talnobex.inmobi;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;
import com.talnobex.common.AbstractWMNativeSDKProcessor;
import com.talnobex.common.NativeUpLoad;
import com.talnobex.common.WmNativeListener;

public class InmobiWMNativeSDKProcesser extends AbstractWMNativeSDKProcessor {
    /**
     * Replaced by each nativeAd call; it holds the instance whose load was started most recently.
     */
    private InMobiNative nativeAd;

    public InmobiWMNativeSDKProcesser(Activity activity) {
        super(activity);
    }


    @Override
    public void nativeAd(String appId, String placementId, WmNativeListener listener, NativeUpLoad nativeUpLoad) {
        // The SDK is initialised on every call, before the ad object is created.
        InMobiSdk.init(activity, appId); //初始化SDK
        // Long.parseLong throws NumberFormatException when the placement id is not a decimal
        // number, so in that case no ad is created or loaded.
        nativeAd = new InMobiNative(activity, Long.parseLong(placementId), new InMobiNative.NativeAdListener() {
            @Override
            public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {

            }

            @Override
            public void onAdLoadSucceeded(@NonNull InMobiNative nativeAd) {
            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {

            }

            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {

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
        // Starts the request; outcomes arrive through the listener passed above.
        nativeAd.load();

    }
}
