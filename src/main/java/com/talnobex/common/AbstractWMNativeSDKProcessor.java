/*
 * Base for native ad processors: it keeps the constructing activity and leaves nativeAd, which
 * reports through a listener and an upload callback, to subclasses.
 */
package com.talnobex.common;

import android.app.Activity;

/**
 * 原生广告处理器
 */
public abstract class AbstractWMNativeSDKProcessor {

    protected Activity activity;

    public AbstractWMNativeSDKProcessor(Activity activity) {
        this.activity = activity;
    }

    public abstract void nativeAd(String appId, String posId, WmNativeListener wmNativeListener, NativeUpLoad nativeUpLoad);

}
