/*
 * Wraps the iFlytek interstitial ad behind the popup processor interface. topup creates and
 * configures the ad and stores the caller's listener. loadAd and showAd then act on that ad, and
 * do nothing if topup has not run yet. SDK events arrive on one shared IFLYAdListener that maps
 * each to the stored AbsInterstitialADListener, and skips it when none is set.
 */
package com.talnobex.xunfei;

import android.app.Activity;
import android.view.ViewGroup;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.IFLYInterstitialAd;
import com.talnobex.common.AbsInterstitialADListener;
import com.talnobex.common.AbstractWMPopupSDKProcessor;

public class XunfeiWMPopupSDKProcesser extends AbstractWMPopupSDKProcessor {

    private AbsInterstitialADListener mAbsInterstitialADListener;
    private IFLYInterstitialAd interstitialAd;

    public XunfeiWMPopupSDKProcesser(Activity activity) {
        super(activity);
    }

    @Override
    public IFLYInterstitialAd topup(String appId, String mAdId, AbsInterstitialADListener absInterstitialADListener) {
        // mAdListener reads this field at callback time, so after a later topup all events go to
        // the new listener.
        this.mAbsInterstitialADListener = absInterstitialADListener;
        // 创建插屏广告
        interstitialAd = IFLYInterstitialAd.createInterstitialAd(activity, mAdId);
        // 设置广告规格
        interstitialAd.setAdSize(IFLYAdSize.INTERSTITIAL);
        // 设置应用ID
        interstitialAd.setParameter("appid", appId);
        return interstitialAd;
    }

    @Override
    public Object topupXunfei(ViewGroup viewGroup, String appId, String mAdId, AbsInterstitialADListener absInterstitialADListener) {
        return null;
    }

    @Override
    public void loadAd() {
        // Loading does not show the ad; showAd does that, on the same interstitialAd.
        if (interstitialAd != null) {
            // 请求广告
            interstitialAd.loadAd(mAdListener);
        }
    }

    @Override
    public void showAd() {
        if (interstitialAd != null) { // 展示广告
            interstitialAd.showAd();
        }

    }

    @Override
    public void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void closeAd() {

    }

    IFLYAdListener mAdListener = new IFLYAdListener() {
        @Override
        public void onAdReceive() {
            if (mAbsInterstitialADListener != null) {
                mAbsInterstitialADListener.onReceive();
            }

        }

        @Override
        public void onAdFailed(AdError adError) {
            if (mAbsInterstitialADListener != null) {
                // SDK message and code are joined with no separator before the message: message
                // "x" and code 1 give "error meggagex error code1".
                mAbsInterstitialADListener.onNoAd("error meggage" + adError.getMessage() +
                        " error code" + adError.getErrorCode());
            }
        }

        // The ad is reported as opened on exposure, not when it is received.
        @Override
        public void onAdExposure() {
            if (mAbsInterstitialADListener != null) {
                mAbsInterstitialADListener.onAdOpen();
            }

        }

        @Override
        public void onAdClick() {
            if (mAbsInterstitialADListener != null) {
                mAbsInterstitialADListener.onADClicked();
            }


        }

        @Override
        public void onAdClose() {

            if (mAbsInterstitialADListener != null) {
                mAbsInterstitialADListener.onAdDismiss();
            }

        }

        @Override
        public void onConfirm() {

        }

        @Override
        public void onCancel() {
        }

    };


}
