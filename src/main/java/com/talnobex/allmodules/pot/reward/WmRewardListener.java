/*
 * Callbacks WMRewardVideoAd uses to pass show, error, completion, close, click and reward events
 * to the caller.
 */
package com.talnobex.allmodules.pot.reward;

public interface WmRewardListener {
    void onAdShow();

    void onAdError(String message);

    void onVideoCompleted();

    /**
     * 视频加载成功回调
     */
    void onRewardVideoAdLoad();

    void onAdClose();

    void onAdBarClick();

    void onRewardVertify(String reward);
}
