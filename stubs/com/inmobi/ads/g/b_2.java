// Stand-in for the InMobi SDK's interstitial listener (obfuscated `com.inmobi.ads.g.b`): every callback does
// nothing until overridden.
package com.inmobi.ads.g;

import com.inmobi.ads.d_2;
import com.inmobi.ads.f_2;

import java.util.Map;

public abstract class b_2 {
    public void onRequestPayloadCreationFailed(d_2 status) {
    }

    public void onRequestPayloadCreated(byte[] payload) {
    }

    public void onAdLoadFailed(f_2 ad, d_2 status) {
    }

    public void onAdReceived(f_2 ad) {
    }

    public void onAdLoadSucceeded(f_2 ad) {
    }

    public void onAdWillDisplay(f_2 ad) {
    }

    public void onAdDisplayed(f_2 ad) {
    }

    public void onAdDisplayFailed(f_2 ad) {
    }

    public void onAdDismissed(f_2 ad) {
    }

    public void onUserLeftApplication(f_2 ad) {
    }

    public void onRewardsUnlocked(f_2 ad, Map<Object, Object> rewards) {
    }

    public void onAdClicked(f_2 ad, Map<Object, Object> params) {
    }
}
