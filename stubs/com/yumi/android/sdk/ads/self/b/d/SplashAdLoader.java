// Stand-in for the Yumi SDK's splash loader: shows a placeholder view (a solid shape with the
// platform's name) in the container, calls shown / click / closed on the main thread; fails on an empty slot id.
package com.yumi.android.sdk.ads.self.b.d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import standin.Placeholder;

public class SplashAdLoader {
    /** How long the splash stays before the SDK reports it closed. */
    private static final long SHOW_MS = 5000;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Loads and shows a splash ad of width x height pixels in the container. */
    public SplashAdLoader(final Activity activity, final String slotId, final ViewGroup container, final int width,
                          final int height, final SplashAdListener listener) {
        main.post(() -> {
            if (TextUtils.isEmpty(slotId)) {
                listener.onAdFailed("slot id is empty");
                return;
            }
            container.removeAllViews();
            container.addView(Placeholder.view(activity, "Yumi", 0xFF6A1B9A, v -> listener.onAdClicked()),
                    new ViewGroup.LayoutParams(width, height));
            listener.onAdShown();
            main.postDelayed(listener::onAdClosed, SHOW_MS);
        });
    }

    /** Cancels: no callback comes after this. */
    public void cancel() {
        main.removeCallbacksAndMessages(null);
    }
}
