/*
 * Holds the cip value that WMBannerViewGroup extracts from the IP lookup response.
 */
package com.talnobex.allmodules.bean;

public class IPBean {
    private String cip;

    public String getCip() {
        return cip;
    }
}
