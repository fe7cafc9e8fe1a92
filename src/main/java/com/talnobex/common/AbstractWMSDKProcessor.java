/*
 * Base for splash and banner processors: it stores the constructor's Activity for subclasses.
 * splash takes its own Activity argument, banner loads into a given ViewGroup, and bannerDestroy
 * ends the banner.
 */
package com.talnobex.common;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 主要业务流程
 */

public abstract class AbstractWMSDKProcessor {

    protected Activity activity;

    public AbstractWMSDKProcessor(Activity activity) {
        this.activity = activity;
    }

    public abstract void splash(Activity activity, ViewGroup container, String appId, String posId, WmAdCommonListener listener);
    public abstract void banner(ViewGroup group, String appId, String posId, WmBannerListener wmBannerListener);
    public abstract void bannerDestroy();

}
