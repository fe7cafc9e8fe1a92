package com.torvetra.network.netbean;

/**
 * Mutable holder for a banner-refresh request: a device identifier string, an app version string
 * and an integer ad id, each with a getter and setter. toString quotes both strings and prints
 * ad_id bare, so an unset bean prints both strings as null and ad_id=0.
 */
public class GetBannerRefreshRequestBean {
    private String imei;
    private String app_version;
    private int ad_id;

    public int getAd_id() {
        return ad_id;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getImei() {
        return imei;
    }

    public void setAd_id(int ad_id) {
        this.ad_id = ad_id;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    @Override
    public String toString() {
        return "GetBannerRefreshRequestBean{" +
                "imei='" + imei + '\'' +
                ", app_version='" + app_version + '\'' +
                ", ad_id=" + ad_id +
                '}';
    }
}
