// Stand-in for the GDT SDK's NativeAD: loads native ad data made from its own fields (no images) and calls the listener.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import standin.Placeholder;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {

    private final String posId;
    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** On the main thread: onNoAD when the placement id is empty, else onADLoaded with count ads. */
    public void loadAD(final int count) {
        Placeholder.post(() -> {
            String error = Placeholder.check("GDT", posId);
            if (error != null) {
                listener.onNoAD(new AdError(-1, error));
                return;
            }
            List<NativeADDataRef> ads = new ArrayList<NativeADDataRef>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeADDataRef("GDT", "GDT ad " + (i + 1) + " for " + posId));
            }
            listener.onADLoaded(ads);
        });
    }

    public interface NativeAdListener {

        void onADLoaded(List<NativeADDataRef> ads);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, AdError error);
    }
}
