/*
 * Splash request that starts once it is given a parent container and reports back through a
 * SplashParentIBiz.
 */
package com.talnobex.allmodules.ssp.splash;

import android.view.ViewGroup;

/**
 * 拿到父容器后请求开屏广告
 */
public interface AfterGetSplashIBiz {
    void setListener(SplashParentIBiz listener);

    void addParentGroup(ViewGroup parentGroup);
}
