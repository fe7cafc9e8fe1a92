// Stand-in for the iFlytek SDK's IFLYBannerAd: a banner view that shows a placeholder (a solid shape with the
// platform's name); receive, exposure and click reach the listener on the main thread; fails on an empty ad unit id.
package com.iflytek.voiceads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.Placeholder;

public class IFLYBannerAd extends FrameLayout {
    private final String adUnitId;
    private IFLYAdListener listener;

    private IFLYBannerAd(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public static IFLYBannerAd createBannerAd(Context context, String adUnitId) {
        return new IFLYBannerAd(context, adUnitId);
    }

    /** The format; the stand-in's banner takes the size its container gives it. */
    public void setAdSize(IFLYAdSize size) {
    }

    /** Parameters such as the app id; the stand-in needs none. */
    public void setParameter(String key, String value) {
    }

    public void loadAd(IFLYAdListener l) {
        listener = l;
        Placeholder.post(() -> IFLYInterstitialAd.loaded(adUnitId, listener));
    }

    public void showAd() {
        removeAllViews();
        addView(Placeholder.view(getContext(), "iFlytek", 0xFFC62828, v -> listener.onAdClick()));
        Placeholder.post(() -> {
            if (listener != null) {
                listener.onAdExposure();
            }
        });
    }

    /** No callback comes after this. */
    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
