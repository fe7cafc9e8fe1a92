// Stand-in for the GDT SDK's InterstitialAD: shows the placeholder in a popup and calls its listener.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.qq.e.comm.util.AdError;

import standin.Placeholder;

public class InterstitialAD {

    private final Activity activity;
    private final String posId;
    private InterstitialADListener listener;
    private boolean loaded;
    private Dialog popup;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    /** On the main thread: onNoAD when the placement id is empty, else onADReceive. */
    public void loadAD() {
        Placeholder.post(() -> {
            if (listener == null) {
                return;
            }
            String error = Placeholder.check("GDT", posId);
            if (error != null) {
                listener.onNoAD(new AdError(-1, error));
                return;
            }
            loaded = true;
            listener.onADReceive();
        });
    }

    /** Shows a loaded ad in a popup (onADOpened, onADExposure); a click calls onADClicked, closing it onADClosed. */
    public void showAsPopupWindow() {
        if (!loaded || popup != null || listener == null) {
            return;
        }
        loaded = false;
        // A click here reports only onADClicked, so onADLeftApplication is never called, unlike
        // GDT, which reports it when a click takes the user out of the app.
        View view = Placeholder.view(activity, "GDT", 0xFF128C46, v -> {
            if (listener != null) {
                listener.onADClicked();
            }
        });
        popup = Placeholder.popup(activity, view, 400, d -> {
            popup = null;
            if (listener != null) {
                listener.onADClosed();
            }
        });
        listener.onADOpened();
        listener.onADExposure();
    }

    public void closePopupWindow() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /** Drops the listener; no callback follows. */
    public void destroy() {
        listener = null;
        closePopupWindow();
    }
}
