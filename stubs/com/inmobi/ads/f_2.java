// Stand-in for the InMobi SDK's interstitial (obfuscated `f_2`): shows a placeholder (a solid shape with the
// platform's name) in a dialog; callbacks on the main thread; closing unlocks the reward; fails on no placement id.
package com.inmobi.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.inmobi.ads.g.b_2;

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
        Placeholder.onMain(() -> {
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
        Placeholder.onMain(() -> {
            listener.onAdWillDisplay(this);
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = new Placeholder(context);
            view.setOnClickListener(v -> listener.onAdClicked(this, new HashMap<>()));
            float dp = context.getResources().getDisplayMetrics().density;
            dialog.setContentView(view, new ViewGroup.LayoutParams((int) (300 * dp), (int) (250 * dp)));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(d -> {
                Map<Object, Object> rewards = new HashMap<>();
                rewards.put("reward", "InMobi");
                listener.onRewardsUnlocked(this, rewards);
                listener.onAdDismissed(this);
            });
            dialog.show();
            listener.onAdDisplayed(this);
        });
    }
}
