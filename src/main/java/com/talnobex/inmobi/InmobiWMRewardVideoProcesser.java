/*
 * Presents an InMobi interstitial as a rewarded video and reports through WmRewardListener.
 * absReward initialises the SDK, then posts a task that builds and loads the interstitial. On
 * success the task shows it at once and arms a delayed fallback, kept in the shared handler and
 * runnable fields. Reward unlock, dismissal and display failure each remove that fallback, so
 * completion and reward come either from InMobi or from the timer.
 */
package com.talnobex.inmobi;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.talnobex.common.AbsRewardVideoProcesser;
import com.talnobex.common.WmRewardListener;

import java.util.Map;

public class InmobiWMRewardVideoProcesser extends AbsRewardVideoProcesser {
    /**
     * Set inside the posted task, so it is still null right after absReward returns.
     */
    private InMobiInterstitial mInterstitialAd;
    /**
     * Bound to the Looper of the thread that constructs this object; the fallback runs on that
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Holds the pending fallback; removeCallbacks removes only this exact instance.
     */
    private Runnable runnable;

    public InmobiWMRewardVideoProcesser(Activity activity) {
        super(activity);
    }

    @Override
    public void rewardDestroy() {

    }

    @Override
    public void absReward(final ViewGroup viewGroup, final String appId, final String placementId, final int rewardWidth, final String customData, final WmRewardListener wmRewardListener) {
        InMobiSdk.init(activity, appId);
        // A new Handler binds to the calling thread's Looper, so absReward must run on a thread
        // that has one. The interstitial is then built on a later turn of that loop.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // parseLong runs inside the posted task, so a non-numeric placement id throws
                // there, not in absReward.
                mInterstitialAd = new InMobiInterstitial(activity, Long.parseLong(placementId), new InterstitialAdEventListener() {
                    @Override
                    public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                        super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
                    }

                    @Override
                    public void onRequestPayloadCreated(byte[] payload) {
                        super.onRequestPayloadCreated(payload);
                    }

                    @Override
                    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                        // A load failure reports an empty error text; no fallback has been armed
                        // at this point.
                        wmRewardListener.onAdError("");
                    }

                    @Override
                    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {

                    }

                    @Override
                    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                        // Shows at once on load. Then it arms an 18000 ms fallback that reports
                        // completion, a reward with an empty name, and close, unless a reward, a
                        // dismissal or a display failure arrives first.
                        mInterstitialAd.show();
                        wmRewardListener.onAdShow();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                wmRewardListener.onVideoCompleted();
                                wmRewardListener.onRewardVertify("");
                                wmRewardListener.onAdClose();
                            }
                        };
                        handler.postDelayed(runnable, 18000);
                    }

                    @Override
                    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {

                    }

                    @Override
                    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {

                    }

                    @Override
                    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                        // Nothing was shown: the fallback reports no completion, reward or close.
                        handler.removeCallbacks(runnable);
                        wmRewardListener.onAdError("");
                    }

                    @Override
                    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                        // Closed before a reward was unlocked: the fallback reports no reward.
                        handler.removeCallbacks(runnable);
                        wmRewardListener.onAdClose();
                    }

                    @Override
                    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {

                    }

                    @Override
                    public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> rewards) {
                        super.onRewardsUnlocked(inMobiInterstitial, rewards);
                        if (handler != null) {
                            // Removing the fallback here stops the timer from reporting a second
                            // completion and a reward with an empty name.
                            handler.removeCallbacks(runnable);
                        }
                        wmRewardListener.onVideoCompleted();
                        // One reward call is made per entry, passing the text of its value; for
                        // example, a map of coins to 10 yields onRewardVertify("10"). An empty map
                        // yields only the completion call. The close is still reported only
                        // through onAdDismissed.
                        for (Object key : rewards.keySet()) {
                            Object name = rewards.get(key);
                            wmRewardListener.onRewardVertify(name.toString());
                        }
                    }

                    @Override
                    public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> params) {
                        super.onAdClicked(inMobiInterstitial, params);
                        // Clicks leave the fallback timer in place.
                        wmRewardListener.onAdBarClick();
                    }
                });
                mInterstitialAd.load();
            }
        });

    }
}
