// Stand-in for the InMobi SDK's native ad (obfuscated `g`): its view is a placeholder (a solid shape with the
// platform's name); load, impression and click reach the listener on the main thread; fails on no placement id.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.Placeholder;

public class g_2 {
    private final long placementId;
    private final c listener;

    public g_2(Context context, long placementId, c listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** A setting the stand-in has no use for. */
    public void a(boolean flag) {
    }

    /** Loads the ad. */
    public void a() {
        Placeholder.post(() -> {
            if (placementId <= 0) {
                listener.onAdLoadFailed(this, new d_2("no placement id"));
            } else {
                listener.onAdLoadSucceeded(this);
            }
        });
    }

    /**
     * The ad's view at the given width (the parent's width when 0); shown, it reports the impression. A click opens the
     * ad full screen, which the user leaves at once (full-screen dismissed on the main thread).
     */
    public View a(Context context, View convertView, ViewGroup parent, int width) {
        View view = Placeholder.view(context, "InMobi", 0xFF1565C0, v -> {
            listener.onAdClicked(this);
            listener.onAdFullScreenWillDisplay(this);
            listener.onAdFullScreenDisplayed(this);
            Placeholder.post(() -> listener.onAdFullScreenDismissed(this));
        });
        view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Placeholder.post(() -> listener.onAdImpressed(this));
        return view;
    }

    /** The native ad's listener. */
    public interface c {
        void onAdLoadSucceeded(g_2 ad);

        void onAdLoadFailed(g_2 ad, d_2 status);

        void onAdFullScreenDismissed(g_2 ad);

        void onAdFullScreenWillDisplay(g_2 ad);

        void onAdFullScreenDisplayed(g_2 ad);

        void onUserWillLeaveApplication(g_2 ad);

        void onAdImpressed(g_2 ad);

        void onAdClicked(g_2 ad);

        void onMediaPlaybackComplete(g_2 ad);

        void onAdStatusChanged(g_2 ad);

        void onUserSkippedMedia(g_2 ad);
    }
}
