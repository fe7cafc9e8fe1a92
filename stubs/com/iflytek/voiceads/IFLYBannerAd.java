// Stand-in for the iFlytek SDK's IFLYBannerAd: a banner view that shows a placeholder (a solid shape with the
// platform's name); receive, exposure and click reach the listener on the main thread; fails on an empty ad unit id.
package com.iflytek.voiceads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
        Placeholder.onMain(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdFailed(new AdError(1, "ad unit id is empty"));
            } else {
                listener.onAdReceive();
            }
        });
    }

    public void showAd() {
        View view = new Placeholder(getContext());
        view.setOnClickListener(v -> listener.onAdClick());
        removeAllViews();
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Placeholder.onMain(() -> {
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
