/*
 * Callbacks for a rewarded video's show, error, completion, playback position and click.
 */
package com.talnobex.allmodules.pot.reward;

public interface WmRewardOrdinalListener {
    void onAdShow();

    void onAdError(String message);

    void onVideoCompleted();

    void onAdCurrentPosition(long position);

    void onAdClick();
}
