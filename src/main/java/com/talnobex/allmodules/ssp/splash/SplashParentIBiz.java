/*
 * Splash ad callbacks to the host; onTick carries the remaining milliseconds and nextAd passes the
 * slot on when no ad is served.
 */
package com.talnobex.allmodules.ssp.splash;

/**
 * 开屏广告回调
 */
public interface SplashParentIBiz {
    void onSuccess();

    void onClicked();

    void onDismiss();

    void onTick(long millisUntilFinished);

    void onFailed(String msg);

    /**
     * 无广告，回流到下一个
     */
    void nextAd();
}
