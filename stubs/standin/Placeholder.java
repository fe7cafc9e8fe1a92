// Shared helper of the ad SDK stand-ins: the placeholder ad (a solid shape in the platform's colour with its name),
// its popup, the empty placement id check and the main-thread post.
package standin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Placeholder {

    private Placeholder() {
    }

    /** Runs r on the main thread, after the caller's current step. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Runs r on the main thread after delayMs. */
    public static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    /** The error text for an empty placement id ("platform: empty placement id"), or null when the id is set. */
    public static String check(String platform, String posId) {
        return TextUtils.isEmpty(posId) ? platform + ": empty placement id" : null;
    }

    /**
     * A solid shape of the colour with the platform's name, filling its parent; a click on it runs onClick. The name is a
     * child of the shape, so a screen that hides the SDK's text views (YumiAdsActivity) still shows the shape.
     */
    public static View view(Context context, String platform, int colour, View.OnClickListener onClick) {
        FrameLayout shape = new FrameLayout(context);
        shape.setBackgroundColor(colour);
        TextView name = new TextView(context);
        name.setText(platform);
        name.setTextColor(Color.WHITE);
        name.setGravity(Gravity.CENTER);
        shape.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shape.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shape.setOnClickListener(onClick);
        return shape;
    }

    /** Shows content in a popup, 300 dp wide and heightDp high, that a touch outside closes; onDismiss runs then. */
    public static Dialog popup(Context context, View content, int heightDp,
                               DialogInterface.OnDismissListener onDismiss) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        dialog.setContentView(content, new ViewGroup.LayoutParams((int) (300 * dp), (int) (heightDp * dp)));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }
}
