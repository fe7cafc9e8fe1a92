// Stand-in for the Luomi SDK's DRAgent: hands a placeholder view (a solid shape with the platform's name) to the
// callback on the main thread; a click on it calls onClick; fails through onError when no ad type is given.
package com.luomi.lm.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

public class DRAgent {
    private static DRAgent instance;

    public static synchronized DRAgent getInstance() {
        if (instance == null) {
            instance = new DRAgent();
        }
        return instance;
    }

    /** Asks for an ad of the given type; the callback gets its view. */
    public void getOpenView(final Context context, final ADType type, boolean flag, final IAdSuccessBack back) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (type == null) {
                back.onError("no ad type");
                return;
            }
            View view = new Placeholder(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(v -> back.onClick(type.name()));
            back.OnSuccess(type.name());
            back.OnLoadAd(view);
        });
    }

    /** The placeholder ad: a solid shape with the platform's name. */
    private static class Placeholder extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Placeholder(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFF00695C);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(Math.min(getWidth() / 6f, getHeight() / 2f));
            canvas.drawText("Luomi", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
