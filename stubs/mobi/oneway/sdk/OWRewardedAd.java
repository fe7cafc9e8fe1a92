// Stand-in for the Oneway SDK's OWRewardedAd: shows a placeholder (a solid shape with the platform's name) in a
// dialog; ready, show, click, finish and close reach the listener on the main thread; fails on an empty placement id.
package mobi.oneway.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class OWRewardedAd {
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
        post(() -> {
            if (TextUtils.isEmpty(OnewaySdk.placementId)) {
                listener.onSdkError(OnewaySdkError.NOT_CONFIGURED, "placement id is empty");
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    /** Shows the ad; closing it finishes the video (the reward) and closes it. */
    public static void show(final Activity activity, final String tag) {
        post(() -> {
            if (!ready) {
                listener.onSdkError(OnewaySdkError.NOT_READY, "no ad ready");
                return;
            }
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = new Placeholder(activity);
            view.setOnClickListener(v -> listener.onAdClick(tag));
            float dp = activity.getResources().getDisplayMetrics().density;
            dialog.setContentView(view, new ViewGroup.LayoutParams((int) (300 * dp), (int) (250 * dp)));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(d -> {
                listener.onAdFinish(tag, OnewayAdCloseType.COMPLETED);
                listener.onAdClose(tag, OnewayAdCloseType.COMPLETED);
            });
            dialog.show();
            listener.onAdShow(tag);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The placeholder ad: a solid shape with the platform's name. */
    private static class Placeholder extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Placeholder(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFF2E7D32);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(Math.min(getWidth() / 6f, getHeight() / 2f));
            canvas.drawText("Oneway", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
