/*
 * Draws a dark pill-shaped button whose white label counts whole seconds down, driven by a
 * Runnable reposted on the view's handler every second. startCountDown resets and starts the
 * count, the callback fires once on the tick that reaches zero, and detaching from the window
 * cancels the pending tick so no callback comes after the view is gone.
 */
package com.torvetra.custome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Skip button with a countdown: shows "跳过 N" and calls onSkipComplete when N reaches 0.
 */
public class CanJumpSkipView extends View {
    public interface SkipCompleteCallBack {
        void onSkipComplete();
    }

    private SkipCompleteCallBack skipCompleteCallBack;
    private int skipTime = 5;
    private int remaining = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: skipTime 3 shows 3, then 2 and 1 a second apart, and at 3 s shows 0 and
            // calls onSkipComplete.
            remaining--;
            invalidate();
            if (remaining > 0) {
                postDelayed(this, 1000);
            } else if (skipCompleteCallBack != null) {
                skipCompleteCallBack.onSkipComplete();
            }
        }
    };

    public CanJumpSkipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSkipCompleteCallBack(SkipCompleteCallBack callBack) {
        this.skipCompleteCallBack = callBack;
    }

    // seconds
    public void setSkipTime(int skipTime) {
        this.skipTime = skipTime;
        this.remaining = skipTime;
        invalidate();
    }

    public void startCountDown() {
        // Removing first makes a second startCountDown restart the count instead of running two
        // ticks at double speed.
        removeCallbacks(tick);
        remaining = skipTime;
        invalidate();
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0x99000000);
        // A corner radius of half the height makes both ends semicircles.
        canvas.drawRoundRect(rect, getHeight() / 2f, getHeight() / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getHeight() * 0.45f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The max keeps the label from going negative; the y offset centres the text vertically
        // from the font's ascent and descent.
        canvas.drawText("跳过 " + Math.max(remaining, 0), getWidth() / 2f,
                getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
