/*
 * Callbacks for a self-served interstitial ad's lifecycle; onNext hands the slot to the next ad
 * source when no ad is served.
 */
package com.talnobex.allmodules.ssp.interstitial;

/**
 * 自营插屏广告回调
 */
public interface WmInterstitialAdListener {
    void onAdReceived();

    void onAdShow();

    void onAdFailed(String msg);

    void onAdDismissed();

    void onAdClick();

    /**
     * 无广告，回流到下一个广告源
     */
    void onNext();
}
