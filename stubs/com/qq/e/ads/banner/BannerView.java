// Stand-in for the GDT SDK's BannerView: a banner that shows the placeholder inside itself and calls its listener.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import standin.Placeholder;

public class BannerView extends FrameLayout {

    private final String posId;
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.posId = posId;
    }

    /** The placeholder never changes, so there is nothing to refresh. */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    /** On the main thread: onNoAD when the placement id is empty, else the placeholder, onADReceiv, onADExposure. */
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
            removeAllViews();
            addView(Placeholder.view(getContext(), "GDT", 0xFF128C46, v -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            }));
            listener.onADReceiv();
            listener.onADExposure();
        });
    }

    /** Empties the banner; no callback follows. */
    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
