/*
 * Built by RequestJson in WMBannerViewGroup, then serialized with Gson and gzip-compressed as the
 * ad request body, so the snake_case field names become the JSON keys and must not be renamed.
 */
package com.talnobex.allmodules.bean;

/**
 * 自营广告请求参数
 */
public class RequestBean {
    private String app_id;
    private String sign;
    private String adslot_id;
    private String ip;
    private String ua;
    private int adslot_width;
    private int adslot_height;

    public RequestBean(String app_id, String sign, String adslot_id, String ip, String ua, int adslot_width, int adslot_height) {
        this.app_id = app_id;
        this.sign = sign;
        this.adslot_id = adslot_id;
        this.ip = ip;
        this.ua = ua;
        this.adslot_width = adslot_width;
        this.adslot_height = adslot_height;
    }
}
