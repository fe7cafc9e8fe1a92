// Stand-in for the Uniplay SDK's splash ad listener: the failure and success callbacks.
package com.uniplay.adsdk;

public interface SplashAdListener {
    /** The load failed. */
    void onAdFailed(String error);

    /** An ad was loaded. */
    void onAdLoaded(String msg, AdData data);
}
