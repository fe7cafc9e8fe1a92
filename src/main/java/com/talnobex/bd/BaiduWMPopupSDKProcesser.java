package com.talnobex.bd;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.mobads.c_2;
import com.baidu.mobads.h_2;
import com.baidu.mobads.i;
import com.talnobex.common.AbsInterstitialADListener;
import com.talnobex.common.AbstractWMPopupSDKProcessor;

/**
 * Wraps an h_2 interstitial and forwards its callbacks to the wrapper listener. Every callback
 * tolerates a null listener.
 */
public class BaiduWMPopupSDKProcesser extends AbstractWMPopupSDKProcessor {

    private h_2 interAd;

    public BaiduWMPopupSDKProcesser(Activity activity) {
        super(activity);
    }

    @Override
    public h_2 topup(String appId, final String abSolId, final AbsInterstitialADListener absInterstitialADListener) {
        c_2.a(activity, appId);
        // A later topup replaces this field, so loadAd and showAd always act on the latest
        // instance.
        interAd = new h_2(activity, abSolId);
        // 开启广告load功能并设置监听器
        interAd.b();
        interAd.a(new i() {
            @Override
            public void onAdClick(h_2 ad) {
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
        return null;
    }

    @Override
    public void loadAd() {
        // Reloads only when interAd.a() returns true. Before topup this is a no-op.
        if (interAd != null && interAd.a()) {
            interAd.b();
        }
    }

    @Override
    public void showAd() {
        // Does nothing until topup has created interAd.
        if (interAd != null) {
            interAd.a(activity);
        }
    }

    @Override
    public void closeAd() {
    }

    @Override
    public void destroyAd() {
    }
}
