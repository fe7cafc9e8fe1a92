/*
 * Adapts an InMobi interstitial to the AbstractWMPopupSDKProcessor contract. topup initialises the
 * SDK with the app id, builds the interstitial for the numeric placement id, stores it in a field
 * and returns it. loadAd and showAd then act on that stored instance, so topup must run before
 * either. InMobi events are translated into AbsInterstitialADListener calls, and both load failure
 * and display failure are reported as onNoAd.
 */
package com.talnobex.inmobi;

import android.app.Activity;
import android.view.ViewGroup;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.talnobex.common.AbsInterstitialADListener;
import com.talnobex.common.AbstractWMPopupSDKProcessor;

import java.util.Map;

public class InmboiWMPopupSDKProcesser extends AbstractWMPopupSDKProcessor {

    public InmboiWMPopupSDKProcesser(Activity activity) {
        super(activity);
    }

    @Override
    public Object topupXunfei(ViewGroup adContainer, String appId, String placementId, AbsInterstitialADListener absInterstitialADListener) {
        return null;
    }

    /**
     * Set by topup and replaced on every call; it is null until then, which is why loadAd and
     * showAd require topup first.
     */
    private InMobiInterstitial mInterstitialAd;

    @Override
    public InMobiInterstitial topup(String appId, String placementId, AbsInterstitialADListener absInterstitialADListener) {
        //初始化SDK
        InMobiSdk.init(activity, appId);
        // Long.parseLong throws NumberFormatException when the placement id is not a decimal
        // number, before any interstitial or listener exists.
        mInterstitialAd = new InMobiInterstitial(activity, Long.parseLong(placementId), new InterstitialAdEventListener() {
            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                // The payload events only pass through to the default listener; nothing reaches
                // the caller.
                super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
            }

            @Override
            public void onRequestPayloadCreated(byte[] payload) {
                super.onRequestPayloadCreated(payload);
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
                // Every forward checks for a null listener, so topup can be given none and the ad
                // still loads and shows.
                if (absInterstitialADListener != null) {
                    // The caller gets a fixed text, not the InMobi request status.
                    absInterstitialADListener.onNoAd("error meggage");
                }
            }

            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                super.onAdReceived(inMobiInterstitial);
                if (absInterstitialADListener != null) {
                    // The caller's receive callback is tied to onAdReceived; onAdLoadSucceeded
                    // below reports nothing.
                    absInterstitialADListener.onReceive();
                }
            }

            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                super.onAdLoadSucceeded(inMobiInterstitial);
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                super.onAdWillDisplay(inMobiInterstitial);
                if (absInterstitialADListener != null) {
                    // Opening is reported when InMobi is about to display the ad, not on
                    // onAdDisplayed.
                    absInterstitialADListener.onAdOpen();
                }
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                super.onAdDisplayed(inMobiInterstitial);
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                super.onAdDisplayFailed(inMobiInterstitial);
                if (absInterstitialADListener != null) {
                    // A failed display uses the same callback and text as a failed load, so the
                    // caller cannot tell the two apart.
                    absInterstitialADListener.onNoAd("error meggage");
                }
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                super.onAdDismissed(inMobiInterstitial);
                if (absInterstitialADListener != null) {
                    absInterstitialADListener.onAdDismiss();
                }
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                super.onUserLeftApplication(inMobiInterstitial);
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> rewards) {
                super.onRewardsUnlocked(inMobiInterstitial, rewards);
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> params) {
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
        // Only starts the request; the result arrives through the listener built in topup.
        mInterstitialAd.load();
    }

    @Override
    public void showAd() {
        // Shows the interstitial stored by topup; the caller learns that it opened through
        // onAdOpen.
        mInterstitialAd.show();
    }

    @Override
    public void closeAd() {

    }

    @Override
    public void destroyAd() {

    }
}
