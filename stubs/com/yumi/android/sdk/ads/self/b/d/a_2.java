// Stand-in for the Yumi SDK's splash loader (obfuscated `a_2`): shows a placeholder view (a solid shape with the
// platform's name) in the container, calls shown / click / closed on the main thread; fails on an empty slot id.
package com.yumi.android.sdk.ads.self.b.d;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class a_2 {
    /** How long the splash stays before the SDK reports it closed. */
    private static final long SHOW_MS = 5000;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Loads and shows a splash ad of width x height pixels in the container. */
    public a_2(final Activity activity, final String slotId, final ViewGroup container, final int width,
               final int height, final b_2 listener) {
        main.post(() -> {
            if (TextUtils.isEmpty(slotId)) {
                listener.a("slot id is empty");
                return;
            }
            View view = new Placeholder(activity);
            view.setOnClickListener(v -> listener.k());
            container.removeAllViews();
            container.addView(view, new ViewGroup.LayoutParams(width, height));
            listener.b();
            main.postDelayed(listener::a_, SHOW_MS);
        });
    }

    /** Cancels: no callback comes after this. */
    public void a() {
        main.removeCallbacksAndMessages(null);
    }

    /** The placeholder ad: a solid shape with the platform's name. */
    private static class Placeholder extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Placeholder(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFF6A1B9A);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(Math.min(getWidth() / 6f, getHeight() / 2f));
            canvas.drawText("Yumi", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
