// Stand-in for the GDT SDK's SplashADListener: the splash callbacks that SplashAD calls.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {

    void onNoAD(AdError error);

    void onADDismissed();

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    /** Only the adapters take it; the app screens' older listeners leave it out. */
    default void onADExposure() {
    }
}
