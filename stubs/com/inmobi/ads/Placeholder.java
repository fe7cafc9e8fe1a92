// Stand-in helper for the InMobi SDK: the placeholder ad view (a solid shape with the platform's name) and the
// main-thread posting the stand-in's callbacks go through.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

class Placeholder extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Placeholder(Context context) {
        super(context);
    }

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFF1565C0);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(getWidth() / 6f, getHeight() / 2f));
        canvas.drawText("InMobi", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
