/*
 * Shows Baidu banner and splash ads and relays their events to the wrapper listeners. banner sets
 * the app id and creates an AdView, which is kept for bannerDestroy. It forwards four of the six
 * callbacks and adds the view to the container at once. splash builds a SplashAd whose listener,
 * once the ad is presented, lays a CountDownView skip button over it; the button dismisses when
 * its countdown ends or when it is tapped. Neither wmBannerListener nor wmAdCommonListener is
 * null-checked, so both must be non-null.
 */
package com.talnobex.bd;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.talnobex.common.AbstractWMSDKProcessor;
import com.talnobex.common.WmAdCommonListener;
import com.talnobex.common.WmBannerListener;

import org.json.JSONObject;

public class BaiduWMSDKProcesser extends AbstractWMSDKProcessor {

    /**
     * Holds only the latest banner; a second banner call replaces it, and bannerDestroy then
     * reaches only the newer one.
     */
    private AdView adView;

    public BaiduWMSDKProcesser(Activity activity) {
        super(activity);
    }

    @Override
    public void banner(final ViewGroup bannerContainer, String appId,
                       String posId, final WmBannerListener wmBannerListener) {
        AdView.setAppSid(activity, appId);
        adView = new AdView(activity, posId);
        adView.setListener(new AdViewListener() {

            @Override
            public void onAdClick(JSONObject object) {
                wmBannerListener.onClick();
            }

            // onAdClose and onAdSwitch have no wrapper counterpart and are dropped.
            @Override
            public void onAdClose(JSONObject object) {
            }

            @Override
            public void onAdFailed(String reason) {
                wmBannerListener.noAd(reason);
            }

            @Override
            public void onAdReady(AdView view) {
                wmBannerListener.adReceived();
            }

            @Override
            public void onAdShow(JSONObject object) {
                wmBannerListener.show();
            }

            @Override
            public void onAdSwitch() {
            }
        });
        // The view is added before any ad has loaded; readiness or failure arrives later through
        // the listener.
        bannerContainer.addView(adView);
    }

    @Override
    public void bannerDestroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void splash(final Activity activity, final ViewGroup adsRlContainer, String appId, String posId,
                       final WmAdCommonListener wmAdCommonListener) {
        // Uses the activity parameter, not the field. The SplashAd instance is not kept, so there is
        // nothing to release here.
        AdView.setAppSid(activity, appId);
        new SplashAd(activity, adsRlContainer, new SplashAdListener() {
            // Null until onAdPresent creates the button, which is why onAdDismissed checks it.
            private CountDownView countDownView;

            @Override
            public void onAdClick() {
                wmAdCommonListener.onWmAdClick();
            }

            @Override
            public void onAdDismissed() {
                // The SDK's own dismissal stops the skip button's timer, as a tap does.
                if (countDownView != null) {
                    countDownView.onViewDestroy();
                }
                wmAdCommonListener.onWmAdDismissed();
            }

            @Override
            public void onAdFailed(String reason) {
                wmAdCommonListener.onWmAdfailed(reason);
            }

            @Override
            public void onAdPresent() {
                // Dismissal can reach the wrapper from the SDK callback, from the timer's end, or
                // from a tap. The SDK callback and a tap cancel the timer, so no two of them fire.
                wmAdCommonListener.onWmAdPresent();
                // 在开屏广告上添加倒计时跳过按钮
                countDownView = new CountDownView(activity);
                // The button is as wide as its content and 170 px tall, right-aligned where the
                // container applies LinearLayout params.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                        , 170);
                layoutParams.gravity = Gravity.RIGHT;
                adsRlContainer.addView(countDownView, layoutParams);
                // The listener is set before start, so the timer's onFinish finds it.
                countDownView.setCountDownTimerListener(new CountDownView.CountDownTimerListener() {
                    @Override
                    public void onFinishCount() {
                        wmAdCommonListener.onWmAdDismissed();
                    }
                });
                countDownView.start();
                countDownView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The timer is cancelled before dismissal is reported, so the countdown
                        // cannot report it a second time.
                        countDownView.onViewDestroy();
                        wmAdCommonListener.onWmAdDismissed();
                    }
                });
            }
        }, posId, true);
    }
}
