/*
 * Callbacks an image reward ad uses to report clicks, completion, errors, rewards, display and
 * closing.
 */
package com.talnobex.allmodules.listener;

public interface ImageRewardListener {
    void onAdBarClick();

    void onVideoCompleted();

    void onAdError(String msg);

    void requestNext();

    void onRewardVertify(String msg);

    void onAdShow();

    void onAdClose();
}
