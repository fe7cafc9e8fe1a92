// Stand-in for the Baidu SDK's interstitial listener (obfuscated i): the callbacks that the interstitial h_2 calls.
package com.baidu.mobads;

public interface i {

    void onAdClick(h_2 ad);

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdReady();
}
