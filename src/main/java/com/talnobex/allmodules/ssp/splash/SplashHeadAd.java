/*
 * Checks the caller's arguments and, when all are present, builds an SspSplashAd, hands it the
 * listener and then the container, which starts the ad request.
 */
package com.talnobex.allmodules.ssp.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 开屏获取父容器入口
 */
public class SplashHeadAd {
    public SplashHeadAd(Activity context, ViewGroup container, String app_token, String sign, SplashParentIBiz listener, String id, String requestId) {
        this(context, container, app_token, sign, listener, id, true, requestId);
    }

    public SplashHeadAd(Activity activity, ViewGroup container, String app_token, String sign, SplashParentIBiz listener, String id, boolean isShowMiniAd, String requestId) {
        // A null activity, container or id ends construction, and a toast appears only when there
        // is an activity to show it.
        if (activity == null || container == null ||
                id == null) {
            if (activity != null) {
                Toast.makeText(activity, "数据不能为空", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        AfterGetSplashIBiz afterGetSplashBiz = new SspSplashAd(activity, app_token, sign, id, requestId);
        // The listener must be set before addParentGroup, because that call starts the IP lookup
        // and request whose callbacks use it.
        afterGetSplashBiz.setListener(listener);
        afterGetSplashBiz.addParentGroup(container);
    }
}
