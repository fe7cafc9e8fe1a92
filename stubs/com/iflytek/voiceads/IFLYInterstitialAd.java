// Stand-in for the iFlytek SDK's IFLYInterstitialAd: shows a placeholder (a solid shape with the platform's name)
// in a dialog; receive, exposure, click and close reach the listener on the main thread; fails on an empty id.
package com.iflytek.voiceads;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import standin.Placeholder;

public class IFLYInterstitialAd {
    private final Context context;
    private final String adUnitId;
    private IFLYAdListener listener;
    private Dialog dialog;

    private IFLYInterstitialAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public static IFLYInterstitialAd createInterstitialAd(Context context, String adUnitId) {
        return new IFLYInterstitialAd(context, adUnitId);
    }

    /** The format; the stand-in has one. */
    public void setAdSize(IFLYAdSize size) {
    }

    /** Parameters such as the app id; the stand-in needs none. */
    public void setParameter(String key, String value) {
    }

    public void loadAd(IFLYAdListener l) {
        listener = l;
        Placeholder.post(() -> loaded(adUnitId, listener));
    }

    /** Ends a load (the banner's too): nothing after destroy, else failed on an empty id or received. */
    static void loaded(String adUnitId, IFLYAdListener listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(adUnitId)) {
            listener.onAdFailed(new AdError(1, "ad unit id is empty"));
        } else {
            listener.onAdReceive();
        }
    }

    /** Shows the ad in a dialog; closing the dialog closes the ad. */
    public void showAd() {
        Placeholder.post(() -> {
            if (listener == null) {
                return;
            }
            View view = Placeholder.view(context, "iFlytek", 0xFFC62828, v -> listener.onAdClick());
            dialog = Placeholder.popup(context, view, 250, d -> {
                if (listener != null) {
                    listener.onAdClose();
                }
            });
            listener.onAdExposure();
        });
    }

    /** Closes the dialog if shown; no callback comes after this. */
    public void destroy() {
        listener = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
