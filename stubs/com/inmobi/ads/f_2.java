// Stand-in for the InMobi SDK's interstitial (obfuscated `f`): shows a placeholder (a solid shape with the
// platform's name) in a dialog; callbacks on the main thread; closing unlocks the reward; fails on no placement id.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;

import com.inmobi.ads.g.b_2;

import standin.Placeholder;

import java.util.HashMap;
import java.util.Map;

public class f_2 {
    private final Context context;
    private final long placementId;
    private final b_2 listener;

    public f_2(Context context, long placementId, b_2 listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Loads the ad. */
    public void a() {
        Placeholder.post(() -> {
            if (placementId <= 0) {
                listener.onAdLoadFailed(this, new d_2("no placement id"));
                return;
            }
            listener.onAdReceived(this);
            listener.onAdLoadSucceeded(this);
        });
    }

    /** Shows the ad; a click on it is reported, closing it unlocks the reward and dismisses it. */
    public void b() {
        Placeholder.post(() -> {
            listener.onAdWillDisplay(this);
            View view = Placeholder.view(context, "InMobi", 0xFF1565C0,
                    v -> listener.onAdClicked(this, new HashMap<>()));
            Placeholder.popup(context, view, 250, d -> {
                Map<Object, Object> rewards = new HashMap<>();
                rewards.put("reward", "InMobi");
                listener.onRewardsUnlocked(this, rewards);
                listener.onAdDismissed(this);
            });
            listener.onAdDisplayed(this);
        });
    }
}
