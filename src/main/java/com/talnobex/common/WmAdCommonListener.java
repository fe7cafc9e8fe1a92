/*
 * Callbacks that a splash-ad handler fires when its ad shows, is clicked, closes or fails to load.
 */
package com.talnobex.common;

/**
 * 开屏广告回调（各平台处理器通用）
 */
public interface WmAdCommonListener {

    void onWmAdPresent();

    /**
     * 讯飞开屏返回的是图片地址，由调用方下载后展示
     */
    void onWmAdXunFeiPresent(String imgUrl);

    void onWmAdClick();

    void onWmAdDismissed();

    void onWmAdfailed(String msg);
}
