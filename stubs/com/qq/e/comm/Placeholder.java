// Stand-in helper for the GDT SDK: builds its placeholder ad (a solid green shape named "GDT"), its popup, and posts to the main thread.
package com.qq.e.comm;

import android.app.Activity;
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

    /** The error text for an empty placement id, or null when the id is set. */
    public static String check(String posId) {
        return TextUtils.isEmpty(posId) ? "GDT: empty placement id" : null;
    }

    /** A solid shape with the platform's name, filling its parent; a click on it runs onClick. */
    public static View view(Context context, View.OnClickListener onClick) {
        FrameLayout shape = new FrameLayout(context);
        shape.setBackgroundColor(Color.rgb(18, 140, 70));
        TextView name = new TextView(context);
        name.setText("GDT");
        name.setTextColor(Color.WHITE);
        name.setGravity(Gravity.CENTER);
        shape.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shape.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shape.setOnClickListener(onClick);
        return shape;
    }

    /** Shows content in a popup over the activity; onDismiss runs when it closes. */
    public static Dialog popup(Activity activity, View content, DialogInterface.OnDismissListener onDismiss) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = activity.getResources().getDisplayMetrics().density;
        dialog.setContentView(content, new ViewGroup.LayoutParams((int) (300 * dp), (int) (400 * dp)));
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }
}
