// Stand-in for the Baidu SDK's interstitial (obfuscated h): shows the placeholder in a popup and calls its listener.
package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import standin.Placeholder;

public class h_2 {

    private final String posId;
    private i listener;
    private boolean ready;
    private Dialog popup;

    public h_2(Context context, String posId) {
        this.posId = posId;
    }

    /** Sets the listener. */
    public void a(i listener) {
        this.listener = listener;
    }

    /** Loads: on the main thread onAdFailed when the placement id is empty, else onAdReady. */
    public void b() {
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
    public boolean a() {
        return ready;
    }

    /** Shows a loaded ad in a popup over the activity (onAdPresent); a click calls onAdClick, closing onAdDismissed. */
    public void a(Activity activity) {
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
