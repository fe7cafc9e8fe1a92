// Stand-in for the Baidu SDK's interstitial listener, InterstitialAdListener: the callbacks that InterstitialAd calls.
package com.baidu.mobads;

public interface InterstitialAdListener {

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdReady();
}
