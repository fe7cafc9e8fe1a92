// Stand-in for the InMobi SDK's interstitial, InMobiInterstitial: shows a placeholder (a solid shape with the
// platform's name) in a dialog; callbacks on the main thread; closing after the video unlocks the reward; fails on no
// placement id.
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import standin.Placeholder;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial {
    /** The length of the placeholder "video". */
    private static final long VIDEO_MS = 5000;
    private final Context context;
    private final long placementId;
    private final InterstitialAdEventListener listener;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Loads the ad. */
    public void load() {
        Placeholder.post(() -> {
            if (placementId <= 0) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("no placement id"));
                return;
            }
            listener.onAdReceived(this);
            listener.onAdLoadSucceeded(this);
        });
    }

    /**
     * Shows the ad (its display fails when the activity is finishing); a click on it is reported, closing it dismisses
     * it, after unlocking the reward once the 5 s video has played.
     */
    public void show() {
        Placeholder.post(() -> {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                listener.onAdDisplayFailed(this);
                return;
            }
            listener.onAdWillDisplay(this);
            View view = Placeholder.view(context, "InMobi", 0xFF1565C0,
                    v -> listener.onAdClicked(this, new HashMap<>()));
            final long shownAt = SystemClock.uptimeMillis();
            Placeholder.popup(context, view, 250, d -> {
                if (SystemClock.uptimeMillis() - shownAt >= VIDEO_MS) {
                    Map<Object, Object> rewards = new HashMap<>();
                    rewards.put("reward", "InMobi");
                    listener.onRewardsUnlocked(this, rewards);
                }
                listener.onAdDismissed(this);
            });
            listener.onAdDisplayed(this);
        });
    }
}
