package com.talnobex.inmobi;

import android.app.Activity;
import android.view.ViewGroup;

import com.inmobi.ads.d_2;
import com.inmobi.ads.f_2;
import com.inmobi.ads.g.b_2;
import com.inmobi.d.a_2;
import com.talnobex.common.AbsInterstitialADListener;
import com.talnobex.common.AbstractWMPopupSDKProcessor;

import java.util.Map;

/**
 * Adapts the interstitial callbacks to AbsInterstitialADListener. The listener may be null, and
 * every forward is guarded.
 */
public class InmboiWMPopupSDKProcesser extends AbstractWMPopupSDKProcessor {

    public InmboiWMPopupSDKProcesser(Activity activity) {
        super(activity);
    }

    @Override
    public Object topupXunfei(ViewGroup adContainer, String appId, String placementId, AbsInterstitialADListener absInterstitialADListener) {
        return null;
    }

    private f_2 mInterstitialAd;

    /**
     * Must run before loadAd or showAd, which use the object built here. placementId must parse as
     * a long, else NumberFormatException is thrown before anything is created.
     */
    @Override
    public f_2 topup(String appId, String placementId, AbsInterstitialADListener absInterstitialADListener) {
        //初始化SDK
        a_2.a(activity, appId);
        mInterstitialAd = new f_2(activity, Long.parseLong(placementId), new b_2() {
            @Override
            public void onRequestPayloadCreationFailed(d_2 inMobiAdRequestStatus) {
                super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
            }

            @Override
            public void onRequestPayloadCreated(byte[] payload) {
                super.onRequestPayloadCreated(payload);
            }

            @Override
            public void onAdLoadFailed(f_2 inMobiInterstitial, d_2 inMobiAdRequestStatus) {
                // Load failure and display failure both report onNoAd with the same fixed text, so
                // the caller cannot tell them apart.
                super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
                if (absInterstitialADListener != null) {
                    absInterstitialADListener.onNoAd("error meggage");
                }
            }

            @Override
            public void onAdReceived(f_2 inMobiInterstitial) {
                // onReceive is sent from this callback. onAdLoadSucceeded forwards nothing.
                super.onAdReceived(inMobiInterstitial);
                if (absInterstitialADListener != null) {
                    absInterstitialADListener.onReceive();
                }
            }

            @Override
            public void onAdLoadSucceeded(f_2 inMobiInterstitial) {
                super.onAdLoadSucceeded(inMobiInterstitial);
            }

            @Override
            public void onAdWillDisplay(f_2 inMobiInterstitial) {
                // onAdOpen fires on the will-display callback, before onAdDisplayed.
                super.onAdWillDisplay(inMobiInterstitial);
                if (absInterstitialADListener != null) {
                    absInterstitialADListener.onAdOpen();
                }
            }

            @Override
            public void onAdDisplayed(f_2 inMobiInterstitial) {
                super.onAdDisplayed(inMobiInterstitial);
            }

            @Override
            public void onAdDisplayFailed(f_2 inMobiInterstitial) {
                super.onAdDisplayFailed(inMobiInterstitial);
                if (absInterstitialADListener != null) {
                    absInterstitialADListener.onNoAd("error meggage");
                }
            }

            @Override
            public void onAdDismissed(f_2 inMobiInterstitial) {
                super.onAdDismissed(inMobiInterstitial);
                if (absInterstitialADListener != null) {
                    absInterstitialADListener.onAdDismiss();
                }
            }

            @Override
            public void onUserLeftApplication(f_2 inMobiInterstitial) {
                super.onUserLeftApplication(inMobiInterstitial);
            }

            @Override
            public void onRewardsUnlocked(f_2 inMobiInterstitial, Map<Object, Object> rewards) {
                super.onRewardsUnlocked(inMobiInterstitial, rewards);
            }

            @Override
            public void onAdClicked(f_2 inMobiInterstitial, Map<Object, Object> params) {
                super.onAdClicked(inMobiInterstitial, params);
                if (absInterstitialADListener != null) {
                    absInterstitialADListener.onADClicked();
                }
            }
        });
        return mInterstitialAd;
    }

    @Override
    public void loadAd() {
        // Throws NullPointerException if topup has not been called.
        mInterstitialAd.a();
    }

    @Override
    public void showAd() {
        mInterstitialAd.b();
    }

    @Override
    public void closeAd() {

    }

    @Override
    public void destroyAd() {

    }
}
