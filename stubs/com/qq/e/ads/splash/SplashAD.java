// Stand-in for the GDT SDK's SplashAD: shows a placeholder in the container and calls the listener.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import standin.Placeholder;

/**
 * Loads as soon as it is built: on the main thread it fails with onNoAD when the placement id is empty, otherwise
 * adds the placeholder to the container and calls onADPresent and onADExposure, then onADTick each second and
 * onADDismissed after 5 s. A click on it calls onADClicked.
 * The skip view stays the caller's.
 */
public class SplashAD {

    public SplashAD(final Activity activity, final ViewGroup container, View skipContainer, String appId,
                    final String posId, final SplashADListener listener, int fetchDelay) {
        // fetchDelay is ignored here, unlike GDT, which uses it as the load timeout and reports
        // onNoAD when it runs out.
        Placeholder.post(() -> {
            String error = Placeholder.check("GDT", posId);
            if (error != null) {
                listener.onNoAD(new AdError(-1, error));
                return;
            }
            container.addView(Placeholder.view(activity, "GDT", 0xFF128C46, v -> listener.onADClicked()));
            listener.onADPresent();
            listener.onADExposure();
            for (long left = 4000; left > 0; left -= 1000) {
                final long tick = left;
                Placeholder.post(() -> listener.onADTick(tick), 5000 - left);
            }
            Placeholder.post(listener::onADDismissed, 5000);
        });
    }
}
