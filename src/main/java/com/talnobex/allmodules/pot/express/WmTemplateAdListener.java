package com.talnobex.allmodules.pot.express;

/**
 * @desc 模板广告的回调
 */
public interface WmTemplateAdListener {
    void onADExposure();//当广告真正被曝光的时候调用

    void onADClicked();//当广告被点击的时候调用

    void onADClosed();//当广告被关闭的时候调用

    /**
     * error is only a message string; no error code is passed.
     */
    void onNoAD(String error);//当广告请求失败的时候调用  error为广告请求的错误信息
}
