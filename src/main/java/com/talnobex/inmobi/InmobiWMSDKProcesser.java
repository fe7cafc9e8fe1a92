/*
 * Shows InMobi native ads in a caller's container, either as a splash screen with a skip countdown
 * or as a banner. splash and banner both initialise the SDK, create an InMobiNative for the
 * numeric placement id, enable its downloader and load it. On success the container's children are
 * replaced by the ad's primary view at the container's width. splash then overlays a CountDownView
 * badge wired to onWmAdDismissed. The two ads live in separate fields, so loading one does not
 * replace the other's reference.
 */
package com.talnobex.inmobi;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;
import com.talnobex.common.AbstractWMSDKProcessor;
import com.talnobex.common.WmAdCommonListener;
import com.talnobex.common.WmBannerListener;

public class InmobiWMSDKProcesser extends AbstractWMSDKProcessor {
    /**
     * nativeAd is replaced by each splash call, and mBannerAd by each banner call.
     */
    private InMobiNative mBannerAd, nativeAd;


    public InmobiWMSDKProcesser(Activity activity) {
        super(activity);
    }


    @Override
    public void splash(Activity activity, final ViewGroup viewGroup, String appId, String placementId, final WmAdCommonListener wmAdCommonListener) {
        // Uses the activity passed to splash, which shadows the one given to the constructor; the
        // view creation below uses it too.
        InMobiSdk.init(activity, appId);
        nativeAd = new InMobiNative(activity, Long.parseLong(placementId), new InMobiNative.NativeAdListener() {
            // Created on load success and shared by the callbacks of this one ad; it is null
            // before that.
            private CountDownView countDownView;

            @Override
            public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                // The failure text is empty, and no countdown exists at this point.
                wmAdCommonListener.onWmAdfailed("");
            }

            @Override
            public void onAdLoadSucceeded(@NonNull final InMobiNative nativeAd) {
                // Presence is reported before the ad view and the badge are added.
                wmAdCommonListener.onWmAdPresent();
                viewGroup.removeAllViews();
                View view = nativeAd.getPrimaryViewOfWidth(activity, viewGroup, viewGroup, viewGroup.getWidth());
                viewGroup.addView(view);
                //倒计时控件
                countDownView = new CountDownView(activity);
                // Height is 180 px with right gravity; gravity is a LinearLayout field, so it
                // takes effect when the container is a LinearLayout.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 180);
                params.gravity = Gravity.RIGHT;
                viewGroup.addView(countDownView, params);
                countDownView.setCountDownTimerListener(new CountDownView.CountDownTimerListener() {
                    @Override
                    public void onFinishCount() {
                        // Called from the timer's onFinish after its 6000 ms run.
                        wmAdCommonListener.onWmAdDismissed();
                    }
                });
                // The finish listener is set before the timer starts, so the end of the countdown
                // is reported.
                countDownView.start();
                countDownView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        countDownView.onViewDestroy();
                        wmAdCommonListener.onWmAdDismissed();
                    }
                });

            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {

            }

            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                // Dismissal can come from here, from the countdown end, or from a click on the
                // badge; this one and the click cancel the countdown, so no two of them fire.
                if (countDownView != null) {
                    countDownView.onViewDestroy();
                }
                wmAdCommonListener.onWmAdDismissed();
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
            public void onAdClicked(@NonNull InMobiNative ad) {
                // Reports clicks on the ad content; a click on the badge goes to the badge's own
                // listener.
                wmAdCommonListener.onWmAdClick();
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

    @Override
    public void banner(final ViewGroup adContainer, String appId, String placementId, final WmBannerListener wmBannerListener) {
        //初始化SDK
        InMobiSdk.init(activity, appId);
        // Unlike splash, this uses the activity given to the constructor.
        mBannerAd = new InMobiNative(activity, Long.parseLong(placementId), new InMobiNative.NativeAdListener() {
            @Override
            public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                // The caller gets the InMobi status code after an "errorCode:" prefix.
                wmBannerListener.noAd("errorCode:" + inMobiAdRequestStatus.getStatusCode());

            }

            @Override
            public void onAdLoadSucceeded(@NonNull InMobiNative nativeBanner) {
                // show is reported on load success, before the view is inserted; adReceived comes
                // later, on the impression event.
                wmBannerListener.show();
                adContainer.removeAllViews();
                // The width is read at load time; a container that has not been laid out yet
                // reports 0.
                View view = nativeBanner.getPrimaryViewOfWidth(activity, adContainer, adContainer, adContainer.getWidth());
                adContainer.addView(view);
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
                wmBannerListener.adReceived();
            }

            @Override
            public void onAdClicked(@NonNull InMobiNative inMobiNative) {
                wmBannerListener.onClick();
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
        mBannerAd.setDownloaderEnabled(true);
        mBannerAd.load();
    }

    @Override
    public void bannerDestroy() {
    }
}
