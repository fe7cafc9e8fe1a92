package com.talnobex.common;

/**
 * 激励视频回调接口
 */

public interface WmRewardOrdinaryListener {

    /**
     * 激励视频广告展示
     */
    void onAdShow();


    /**
     * 激励视频播放结束
     */
    void onVideoCompleted();

    /**
     * 激励广告被点击
     */
    void onAdClick();

    /**
     * 广告关闭的时候播放的位置
     * @param position 播放位置
     */
    void onAdCurrentPosition(long position);

    /**
     * 广告错误
     *
     * @param errorCode
     */
    void onAdError(String errorCode);

}
