// Stand-in for the Baidu SDK's SplashAdListener: the splash callbacks that SplashAd calls.
package com.baidu.mobads;

public interface SplashAdListener {

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
