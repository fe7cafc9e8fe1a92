// Stand-in for the InMobi SDK's native ad, InMobiNative: its view is a placeholder (a solid shape with the
// platform's name); load, impression and click reach the listener on the main thread; fails on no placement id.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.Placeholder;

public class InMobiNative {
    private final long placementId;
    private final NativeAdListener listener;

    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Enables the SDK's downloader; the stand-in has no use for it. */
    public void setDownloaderEnabled(boolean enabled) {
    }

    /** Loads the ad. */
    public void load() {
        Placeholder.post(() -> {
            if (placementId <= 0) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("no placement id"));
            } else {
                listener.onAdLoadSucceeded(this);
            }
        });
    }

    /**
     * The ad's view at the given width (the parent's width when 0); shown, it reports the impression. A click opens the
     * ad full screen, which the user leaves at once (full-screen dismissed on the main thread).
     */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        // convertView and parent are ignored and each call makes a new view, while InMobi's method
        // can reuse convertView.
        View view = Placeholder.view(context, "InMobi", 0xFF1565C0, v -> {
            listener.onAdClicked(this);
            listener.onAdFullScreenWillDisplay(this);
            listener.onAdFullScreenDisplayed(this);
            Placeholder.post(() -> listener.onAdFullScreenDismissed(this));
        });
        view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // This is posted as soon as the view is made, whether or not it is ever shown, while
        // InMobi reports an impression once the ad is visible.
        Placeholder.post(() -> listener.onAdImpressed(this));
        return view;
    }

    /** The native ad's listener. */
    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdFullScreenDismissed(InMobiNative ad);

        void onAdFullScreenWillDisplay(InMobiNative ad);

        void onAdFullScreenDisplayed(InMobiNative ad);

        void onUserWillLeaveApplication(InMobiNative ad);

        void onAdImpressed(InMobiNative ad);

        void onAdClicked(InMobiNative ad);

        void onMediaPlaybackComplete(InMobiNative ad);

        void onAdStatusChanged(InMobiNative ad);

        void onUserSkippedMedia(InMobiNative ad);
    }
}
