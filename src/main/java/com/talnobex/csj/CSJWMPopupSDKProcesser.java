/*
 * Interstitial ad processor whose work is split across calls that must run in order. topup records
 * the position and listener and creates the TTAdNative; loadAd requests an ad and reports
 * onReceive when one arrives; showAd displays it. loadAd does nothing until topup has run, and
 * showAd does nothing until a load has succeeded. SDK click, show and dismiss callbacks are
 * forwarded to the stored listener.
 */
package com.talnobex.csj;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.talnobex.common.AbsInterstitialADListener;
import com.talnobex.common.AbstractWMPopupSDKProcessor;
import com.talnobex.csj.util.SizeSet;
import com.talnobex.csj.util.TTAdManagerHolder;

public class CSJWMPopupSDKProcesser extends AbstractWMPopupSDKProcessor {

    private TTAdNative mTTAdNative;
    private AbsInterstitialADListener listener;
    private TTInteractionAd ttAd;

    private String posId;

    public CSJWMPopupSDKProcesser(Activity activity) {
        super(activity);
    }

    @Override
    public TTAdNative topup(String appId, String posId, AbsInterstitialADListener listener) {
        this.posId = posId;
        //申请权限
        TTAdManagerHolder.getInstance(activity, appId).requestPermissionIfNecessary(activity);
        this.listener = listener;
        if (mTTAdNative == null) {
            mTTAdNative = TTAdManagerHolder.getInstance(activity, appId).createAdNative(activity);
        }
        // The returned instance is the same one loadAd uses. A second topup keeps it but replaces
        // posId and the listener.
        return mTTAdNative;
    }

    @Override
    public Object topupXunfei(ViewGroup group, String appId, String posId, AbsInterstitialADListener listener) {
        return null;
    }

    @Override
    public void loadAd() {
        //创建广告请求参数
        if (mTTAdNative != null) {
            // Type 3 selects the SizeSet popup dimensions in initAdSolot.
            AdSlot adSlot = initAdSolot(posId, 3);
            mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
                @Override
                public void onError(int code, String msg) {
                    if (listener != null) listener.onNoAd("code: " + code + "  message: " + msg);
                }

                @Override
                public void onInteractionAdLoad(TTInteractionAd ad) {
                    // The loaded ad is kept for showAd. Each successful load replaces the previous
                    // one, so showAd displays the latest.
                    ttAd = ad;
                    if (listener != null) listener.onReceive();
                    ttAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            if (listener != null) listener.onADClicked();
                        }

                        @Override
                        public void onAdDismiss() {
                            if (listener != null) listener.onAdDismiss();
                        }

                        @Override
                        public void onAdShow() {
                            if (listener != null) listener.onAdOpen();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void showAd() {
        if (mTTAdNative != null && ttAd != null) {
            ttAd.showInteractionAd(activity);
        }
    }

    /**
     * Closing and destroying are not supported here; both answer through onNoAd with a message
     * instead of acting.
     */
    @Override
    public void closeAd() {
        if (listener != null) listener.onNoAd("此需求方不支持关闭");
    }

    @Override
    public void destroyAd() {
        if (listener != null) listener.onNoAd("此需求方不支持销毁");
    }

    /**
     * Maps a slot type to a preferred image size: 0 is splash, 1 is banner, 3 is popup, and any
     * other value keeps 640 by 100. For example, type 2 yields 640x100.
     */
    private AdSlot initAdSolot(String posId, int type) {
        int w = 640;
        int h = 100;
        switch (type) {
            case 0:
                w = SizeSet.splashWidth;
                h = SizeSet.splashHeight;
                break;
            case 1:
                w = SizeSet.bannerWidth;
                h = SizeSet.bannerHeight;
                break;
            case 3:
                w = SizeSet.popWidth;
                h = SizeSet.popHeight;
                break;
        }
        return new AdSlot.Builder()
                .setCodeId(posId)
                .setImageAcceptedSize(w, h)
                .setSupportDeepLink(true)
                .build();
    }

}
