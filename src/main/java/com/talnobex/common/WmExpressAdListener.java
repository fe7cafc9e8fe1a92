/*
 * Express ad callbacks for exposure, click, close, no-ad with a message, and onAdNext.
 */
package com.talnobex.common;

public interface WmExpressAdListener {


    void onADExposure();

    /**
     * 	广告剪到点击事件
     */
    void onADClicked(); // 	广告剪到点击事件

    /**
     * 广告关闭按钮
     */
    void onADClosed(); //广告关闭按钮

    void onNoAD(String msg); // 没有广告数据

    void onAdNext();
}
