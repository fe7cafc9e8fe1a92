package com.talnobex.common;

/**
 * 激励视频回调接口
 */

public interface WmRewardListener {

    /**
     * 激励视频广告展示
     */
    void onAdShow();

    /**
     * 激励视频广告关闭
     */
    void onAdClose();

    /**
     * 激励视频播放结束
     */
    void onVideoCompleted();

    /**
     * 激励广告被点击
     */
    void onAdBarClick();

    /**
     * 广告错误
     *
     * @param errorCode
     */
    void onAdError(String errorCode);

    /**
     * 服务器验证
     *
     * @param rewardInfo info
     */
    void onRewardVertify(String rewardInfo);
}
