/*
 * Holds appId, sign and adslotId for the head request; the values are fixed at construction and
 * nothing here reads them back.
 */
package com.talnobex.allmodules.bean;

/**
 * 头部请求参数
 */
public class HeadRequestBean {
    private String appId;
    private String sign;
    private String adslotId;

    public HeadRequestBean(String appId, String sign, String adslotId) {
        this.appId = appId;
        this.sign = sign;
        this.adslotId = adslotId;
    }
}
