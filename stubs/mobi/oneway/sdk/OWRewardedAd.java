// Stand-in for the Oneway SDK's OWRewardedAd: shows a placeholder (a solid shape with the platform's name) in a
// dialog; ready, show, click, finish and close reach the listener on the main thread; fails on an empty placement id.
package mobi.oneway.sdk;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import standin.Placeholder;

public class OWRewardedAd {
    /** The length of the placeholder "video". */
    private static final long VIDEO_MS = 5000;
    private static OWRewardedAdListener listener;
    private static boolean ready;

    public static boolean isReady() {
        return ready;
    }

    public static void setListener(OWRewardedAdListener l) {
        listener = l;
    }

    /** Loads an ad for the configured placement; the listener hears it is ready. */
    public static void init(OWRewardedAdListener l) {
        listener = l;
        Placeholder.post(() -> {
            if (TextUtils.isEmpty(OnewaySdk.placementId)) {
                listener.onSdkError(OnewaySdkError.NOT_CONFIGURED, "placement id is empty");
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    /** Shows the ad; closing it finishes the video (the reward; skipped before the 5 s video has played) and closes it. */
    public static void show(final Activity activity, final String tag) {
        Placeholder.post(() -> {
            if (!ready) {
                listener.onSdkError(OnewaySdkError.NOT_READY, "no ad ready");
                return;
            }
            View view = Placeholder.view(activity, "Oneway", 0xFF2E7D32, v -> listener.onAdClick(tag));
            final long shownAt = SystemClock.uptimeMillis();
            Placeholder.popup(activity, view, 250, d -> {
                OnewayAdCloseType type = SystemClock.uptimeMillis() - shownAt < VIDEO_MS
                        ? OnewayAdCloseType.SKIPPED : OnewayAdCloseType.COMPLETED;
                listener.onAdFinish(tag, type);
                listener.onAdClose(tag, type);
            });
            listener.onAdShow(tag);
        });
    }
}
