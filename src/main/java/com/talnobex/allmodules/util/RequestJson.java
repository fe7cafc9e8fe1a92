/*
 * Builds the RequestBean for a self-served ad request by combining the caller's IDs and IP with
 * Constant.ua and a pixel size.
 */
package com.talnobex.allmodules.util;

import android.app.Activity;
import android.view.ViewGroup;

import com.talnobex.allmodules.bean.RequestBean;

/**
 * 组装自营广告请求参数；有容器时带上容器尺寸，否则用屏幕尺寸
 */
public class RequestJson {

    public RequestBean getRequestJson(Activity activity, String appId, String sign, String posId, String clientIp, ViewGroup container) {
        int width;
        int height;
        // A container that has not been laid out has width 0, so the screen size is used instead,
        // e.g. 1080 by 1920 on such a screen; the height comes from the container whenever its
        // width is positive, even if that height is 0.
        if (container != null && container.getWidth() > 0) {
            width = container.getWidth();
            height = container.getHeight();
        } else {
            width = activity.getResources().getDisplayMetrics().widthPixels;
            height = activity.getResources().getDisplayMetrics().heightPixels;
        }
        return new RequestBean(appId, sign, posId, clientIp, Constant.ua, width, height);
    }
}
