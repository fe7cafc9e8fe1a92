package com.talnobex.common;

/**
 * 插屏广告回调
 */
public interface AbsInterstitialADListener {

    /**
     * 返回广告数据
     */
    void onReceive();

    /**
     * 广告展示
     */
    void onAdOpen();


    /**
     * 没有广告信息
     * @param message
     */
    void onNoAd(String message);

    /**
     * 广告关闭
     */
    void onAdDismiss();

    /**
     *广告点击
     */
    void onADClicked();
}
