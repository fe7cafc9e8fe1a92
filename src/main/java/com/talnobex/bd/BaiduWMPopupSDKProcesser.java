/*
 * Creates a Baidu interstitial for a slot and relays its events to the wrapper listener. topup
 * sets the app id, builds the InterstitialAd, starts a load, attaches the listener and returns the
 * instance. loadAd and showAd then act on the stored instance, and do nothing before topup has
 * run.
 */
package com.talnobex.bd;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.talnobex.common.AbsInterstitialADListener;
import com.talnobex.common.AbstractWMPopupSDKProcessor;

/**
 * Wraps a Baidu InterstitialAd and forwards its callbacks to the wrapper listener. Every callback
 * tolerates a null listener.
 */
public class BaiduWMPopupSDKProcesser extends AbstractWMPopupSDKProcessor {

    /**
     * Set by topup and replaced on each call, so loadAd and showAd reach only the latest
     * interstitial.
     */
    private InterstitialAd interAd;

    public BaiduWMPopupSDKProcesser(Activity activity) {
        super(activity);
    }

    @Override
    public InterstitialAd topup(String appId, final String abSolId, final AbsInterstitialADListener absInterstitialADListener) {
        AdView.setAppSid(activity, appId);
        interAd = new InterstitialAd(activity, abSolId);
        // 开启广告load功能并设置监听器
        interAd.loadAd();
        // The mapping is: onAdReady to onReceive, onAdPresent to onAdOpen, onAdFailed to onNoAd
        // with the message, plus click and dismiss.
        interAd.setListener(new InterstitialAdListener() {
            @Override
            public void onAdClick(InterstitialAd ad) {
                if (absInterstitialADListener != null) {
                    absInterstitialADListener.onADClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                if (absInterstitialADListener != null) {
                    absInterstitialADListener.onAdDismiss();
                }
            }

            @Override
            public void onAdFailed(String msg) {
                if (absInterstitialADListener != null) {
                    absInterstitialADListener.onNoAd(msg);
                }
            }

            @Override
            public void onAdPresent() {
                if (absInterstitialADListener != null) {
                    absInterstitialADListener.onAdOpen();
                }
            }

            @Override
            public void onAdReady() {
                if (absInterstitialADListener != null) {
                    absInterstitialADListener.onReceive();
                }
            }
        });
        return interAd;
    }

    @Override
    public Object topupXunfei(ViewGroup rootView, String appId, String posId, AbsInterstitialADListener listener) {
        // Returns null for any input and creates nothing.
        return null;
    }

    @Override
    public void loadAd() {
        // Reloads only when interAd.isAdReady() returns true. Before topup this is a no-op.
        if (interAd != null && interAd.isAdReady()) {
            interAd.loadAd();
        }
    }

    @Override
    public void showAd() {
        if (interAd != null) {
            // Shows on the processor's activity field without checking isAdReady first.
            interAd.showAd(activity);
        }
    }

    /**
     * closeAd and destroyAd do nothing, and interAd stays referenced.
     */
    @Override
    public void closeAd() {
    }

    @Override
    public void destroyAd() {
    }
}
