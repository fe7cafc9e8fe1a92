// Stand-in for the iFlytek SDK's IFLYNativeAd: loads native ad data (the stand-in's own texts, image URLs on the
// ad-server stand-in) to the listener on the main thread; fails on an empty ad unit id.
package com.iflytek.voiceads;

import android.content.Context;
import android.text.TextUtils;

import standin.Placeholder;

import java.util.ArrayList;
import java.util.List;

public class IFLYNativeAd {
    /** Where the ads' images are fetched from: the ad-server stand-in's files on this machine. */
    public static String imageBase = "http://127.0.0.1:8686/files/";
    private final String adUnitId;
    private final IFLYNativeListener listener;

    public IFLYNativeAd(Context context, String adUnitId, IFLYNativeListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    /** Parameters such as the app id; the stand-in needs none. */
    public void setParameter(String key, String value) {
    }

    /** Loads count ads. */
    public void loadAd(final int count) {
        Placeholder.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdFailed(new AdError(1, "ad unit id is empty"));
                return;
            }
            List<NativeADDataRef> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeADDataRef("iFlytek", "iFlytek ad " + adUnitId, imageBase + "iflytek_icon.png",
                        imageBase + "iflytek.png"));
            }
            listener.onADLoaded(ads);
        });
    }
}
