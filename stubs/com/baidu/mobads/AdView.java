// Stand-in for the Baidu SDK's banner view, AdView: shows the placeholder inside itself and calls its listener.
package com.baidu.mobads;

import android.content.Context;
import android.widget.FrameLayout;

import org.json.JSONObject;

import standin.Placeholder;

public class AdView extends FrameLayout {

    private final String posId;
    private AdViewListener listener;

    /** Sets the app id of the Baidu requests; the stand-in's placeholders need none. */
    public static void setAppSid(Context context, String appId) {
    }

    public AdView(Context context, String posId) {
        super(context);
        this.posId = posId;
    }

    /** Setting the listener loads the banner: on the main thread onAdFailed, or the placeholder, onAdReady, onAdShow. */
    public void setListener(AdViewListener listener) {
        this.listener = listener;
        Placeholder.post(() -> {
            if (this.listener == null) {
                return;
            }
            String error = Placeholder.check("Baidu", posId);
            if (error != null) {
                this.listener.onAdFailed(error);
                return;
            }
            removeAllViews();
            addView(Placeholder.view(getContext(), "Baidu", 0xFF2932E1, v -> {
                if (this.listener != null) {
                    this.listener.onAdClick(new JSONObject());
                }
            }));
            this.listener.onAdReady(this);
            this.listener.onAdShow(new JSONObject());
        });
    }

    /** Destroys the banner: empties it; no callback follows. */
    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
