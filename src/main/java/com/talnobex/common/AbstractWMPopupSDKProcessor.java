/*
 * Base for interstitial processors: it keeps the constructing activity and creates the ad through
 * topup or the container-taking topupXunfei. Load, show, close and destroy are left to subclasses.
 * Both creators return Object, so callers must know the concrete type they get back.
 */
package com.talnobex.common;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 插屏广告处理器
 */
public abstract class AbstractWMPopupSDKProcessor {

    protected Activity activity;

    public AbstractWMPopupSDKProcessor(Activity activity) {
        this.activity = activity;
    }

    public abstract Object topup(String appId, String posId, AbsInterstitialADListener listener);

    public abstract Object topupXunfei(ViewGroup container, String appId, String posId, AbsInterstitialADListener listener);

    public abstract void loadAd();

    public abstract void showAd();

    public abstract void closeAd();

    public abstract void destroyAd();

}
