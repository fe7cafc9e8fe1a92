// Stand-in for the Baidu SDK's SplashAd: shows a placeholder in the container and calls the listener.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Loads as soon as it is built: on the main thread it fails when the placement id is empty, otherwise adds the
 * placeholder to the container and calls onAdPresent. With canClick a click on the placeholder calls onAdClick.
 */
public class SplashAd {

    public SplashAd(final Context context, final ViewGroup container, final SplashAdListener listener,
                    final String adPlaceId, final boolean canClick) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                String error = Placeholder.check(adPlaceId);
                if (error != null) {
                    listener.onAdFailed(error);
                    return;
                }
                View.OnClickListener click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                };
                container.addView(Placeholder.view(context, canClick ? click : null));
                listener.onAdPresent();
            }
        });
    }
}
