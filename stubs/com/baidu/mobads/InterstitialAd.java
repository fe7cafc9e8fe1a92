// Stand-in for the Baidu SDK's interstitial, InterstitialAd: shows the placeholder in a popup and calls its listener.
package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import standin.Placeholder;

public class InterstitialAd {

    private final String posId;
    private InterstitialAdListener listener;
    private boolean ready;
    private Dialog popup;

    public InterstitialAd(Context context, String posId) {
        this.posId = posId;
    }

    /** Sets the listener. */
    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Loads: on the main thread onAdFailed when the placement id is empty, else onAdReady. */
    public void loadAd() {
        Placeholder.post(() -> {
            if (listener == null) {
                return;
            }
            String error = Placeholder.check("Baidu", posId);
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    /** Whether a loaded ad waits to be shown. */
    public boolean isAdReady() {
        return ready;
    }

    /** Shows a loaded ad in a popup over the activity (onAdPresent); a click calls onAdClick, closing onAdDismissed. */
    public void showAd(Activity activity) {
        if (!ready || popup != null || listener == null) {
            return;
        }
        ready = false;
        View view = Placeholder.view(activity, "Baidu", 0xFF2932E1, v -> listener.onAdClick(this));
        popup = Placeholder.popup(activity, view, 400, d -> {
            popup = null;
            listener.onAdDismissed();
        });
        listener.onAdPresent();
    }
}
