/*
 * Banner callbacks: received, shown, clicked, or no ad with a reason.
 */
package com.talnobex.common;

public interface WmBannerListener {
    void adReceived();

    void show();

    void onClick();

    void noAd(String errMsg);

}
