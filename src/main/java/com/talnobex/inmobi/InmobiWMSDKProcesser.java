package com.talnobex.inmobi;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.inmobi.ads.d_2;
import com.inmobi.ads.g_2;
import com.inmobi.d.a_2;
import com.talnobex.common.AbstractWMSDKProcessor;
import com.talnobex.common.WmAdCommonListener;
import com.talnobex.common.WmBannerListener;

/**
 * Splash and banner keep separate fields, so neither overwrites the other. Each call replaces only
 * its own.
 */
public class InmobiWMSDKProcesser extends AbstractWMSDKProcessor {
    private g_2 mBannerAd, nativeAd;


    public InmobiWMSDKProcesser(Activity activity) {
        super(activity);
    }


    @Override
    public void splash(Activity activity, final ViewGroup viewGroup, String appId, String placementId, final WmAdCommonListener wmAdCommonListener) {
        a_2.a(activity, appId);
        nativeAd = new g_2(activity, Long.parseLong(placementId), new g_2.c() {
            private CountDownView countDownView;

            @Override
            public void onAdLoadFailed(@NonNull g_2 inMobiNative, @NonNull d_2 inMobiAdRequestStatus) {
                wmAdCommonListener.onWmAdfailed("");
            }

            @Override
            public void onAdLoadSucceeded(@NonNull final g_2 nativeAd) {
                // Present is reported before the ad view is attached.
                wmAdCommonListener.onWmAdPresent();
                viewGroup.removeAllViews();
                View view = nativeAd.a(activity, viewGroup, viewGroup, viewGroup.getWidth());
                viewGroup.addView(view);
                //倒计时控件
                countDownView = new CountDownView(activity);
                // These are LinearLayout params, so gravity RIGHT takes effect only if viewGroup
                // is a LinearLayout. WRAP_CONTENT on a plain View still takes the full available
                // width, which the badge needs because it places itself from the screen width. The
                // 180 px height covers its rect, which ends at 115.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 180);
                params.gravity = Gravity.RIGHT;
                viewGroup.addView(countDownView, params);
                countDownView.setCountDownTimerListener(new CountDownView.CountDownTimerListener() {
                    @Override
                    public void onFinishCount() {
                        wmAdCommonListener.onWmAdDismissed();
                    }
                });
                countDownView.start();
                countDownView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel first so onFinishCount cannot report a second dismissal after the
                        // click.
                        countDownView.onViewDestroy();
                        wmAdCommonListener.onWmAdDismissed();
                    }
                });

            }

            @Override
            public void onAdFullScreenDisplayed(g_2 inMobiNative) {

            }

            @Override
            public void onAdFullScreenDismissed(g_2 inMobiNative) {
                // Dismissal can come from here, from the countdown end, or from a click on the
                // badge; this one and the click cancel the countdown, so no two of them fire.
                if (countDownView != null) {
                    countDownView.onViewDestroy();
                }
                wmAdCommonListener.onWmAdDismissed();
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
            public void onAdClicked(@NonNull g_2 ad) {
                wmAdCommonListener.onWmAdClick();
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

    @Override
    public void banner(final ViewGroup adContainer, String appId, String placementId, final WmBannerListener wmBannerListener) {
        //初始化SDK
        a_2.a(activity, appId);
        mBannerAd = new g_2(activity, Long.parseLong(placementId), new g_2.c() {
            @Override
            public void onAdLoadFailed(@NonNull g_2 inMobiNative, @NonNull d_2 inMobiAdRequestStatus) {
                wmBannerListener.noAd("errorCode:" + inMobiAdRequestStatus.b());

            }

            @Override
            public void onAdLoadSucceeded(@NonNull g_2 nativeBanner) {
                // show fires on load success. adReceived comes only later, on impression.
                wmBannerListener.show();
                adContainer.removeAllViews();
                // Width is read at load time and is 0 if adContainer has not been laid out.
                View view = nativeBanner.a(activity, adContainer, adContainer, adContainer.getWidth());
                adContainer.addView(view);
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
                wmBannerListener.adReceived();
            }

            @Override
            public void onAdClicked(@NonNull g_2 inMobiNative) {
                wmBannerListener.onClick();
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
        mBannerAd.a(true);
        mBannerAd.a();
    }

    @Override
    public void bannerDestroy() {
    }
}
