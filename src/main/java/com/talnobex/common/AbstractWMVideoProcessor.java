/*
 * Base for splash video processors: it keeps the constructing activity and leaves playVideo, with
 * its orientation and listener, to subclasses.
 */
package com.talnobex.common;

import android.app.Activity;

/**
 * 开屏视频广告处理器
 */
public abstract class AbstractWMVideoProcessor {

    protected Activity activity;

    public AbstractWMVideoProcessor(Activity activity) {
        this.activity = activity;
    }

    public abstract void playVideo(String appId, String posId, int orientation, WmAdCommonListener listener);

}
