/*
 * Lifecycle callbacks: shown, error message, completion, playback position, click, and a request
 * for the next ad.
 */
package com.talnobex.allmodules.listener;

/**
 * 自营普通激励视频回调
 */
public interface ImageRewardOrdinaryListener {
    void onAdShow();

    void onAdError(String msg);

    void onVideoCompleted();

    void onAdCurrentPosition(long position);

    void onAdClick();

    void requestNext();
}
