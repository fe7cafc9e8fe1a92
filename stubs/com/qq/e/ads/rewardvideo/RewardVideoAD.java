// Stand-in for the GDT SDK's RewardVideoAD: plays a placeholder "video" in a popup and calls the reward callbacks in order.
package com.qq.e.ads.rewardvideo;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.qq.e.comm.util.AdError;

import standin.Placeholder;

public class RewardVideoAD {

    /** A loaded ad may be shown for this long. */
    private static final long VALID_MS = 30 * 60 * 1000;

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /** On the main thread: onError when the placement id is empty, else onADLoad and onVideoCached. */
    public void loadAD() {
        Placeholder.post(() -> {
            String error = Placeholder.check("GDT", posId);
            if (error != null) {
                listener.onError(new AdError(-1, error));
                return;
            }
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /**
     * Shows the placeholder in a popup (onADShow, onADExpose; a click calls onADClick), then on the main thread the
     * "video" ends: onVideoComplete, onReward, and the popup closes with onADClose.
     */
    public void showAD() {
        if (shown || expireTimestamp == 0) {
            return;
        }
        shown = true;
        View view = Placeholder.view(context, "GDT", 0xFF128C46, v -> listener.onADClick());
        final Dialog popup = Placeholder.popup(context, view, 400, d -> listener.onADClose());
        listener.onADShow();
        listener.onADExpose();
        // The "video" ends on the next main-thread step with no playing time, unlike GDT, which
        // calls onVideoComplete and onReward only after the video has played.
        Placeholder.post(() -> {
            listener.onVideoComplete();
            listener.onReward();
            popup.dismiss();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** The elapsedRealtime() after which the loaded ad is no longer shown. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
