// Stand-in for the Baidu SDK's SplashAd: shows a placeholder in the container and calls the listener.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.Placeholder;

/**
 * Loads as soon as it is built: on the main thread it fails when the placement id is empty, otherwise adds the
 * placeholder to the container and calls onAdPresent, and onAdDismissed 5 s later. With canClick a click on the
 * placeholder calls onAdClick.
 */
public class SplashAd {

    public SplashAd(final Context context, final ViewGroup container, final SplashAdListener listener,
                    final String adPlaceId, final boolean canClick) {
        Placeholder.post(() -> {
            String error = Placeholder.check("Baidu", adPlaceId);
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            View.OnClickListener click = v -> listener.onAdClick();
            container.addView(Placeholder.view(context, "Baidu", 0xFF2932E1, canClick ? click : null));
            listener.onAdPresent();
            Placeholder.post(listener::onAdDismissed, 5000);
        });
    }
}
