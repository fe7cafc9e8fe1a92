/*
 * Base for express-template ad processors: it keeps the constructing activity and leaves
 * nativeExpressAd, which takes a container, IDs and a listener, to subclasses.
 */
package com.talnobex.common;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 模版广告处理器
 */
public abstract class AbstractWMExpressSDKProcessor {

    protected Activity activity;

    public AbstractWMExpressSDKProcessor(Activity activity) {
        this.activity = activity;
    }

    public abstract void nativeExpressAd(ViewGroup container, String appId, String posId, WmExpressAdListener listener);

}
