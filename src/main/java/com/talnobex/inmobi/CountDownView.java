/*
 * Draws a rounded, translucent black badge with centred white text and runs a six-second countdown
 * behind it. The badge rectangle is computed from the screen width in onSizeChanged, so onDraw
 * relies on a size change having happened first. start launches a CountDownTimer whose ticks
 * rewrite the label and redraw the view, and whose finish notifies the registered listener.
 * onViewDestroy cancels that timer.
 */
package com.talnobex.inmobi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

public class CountDownView extends View {
    private Paint paint;
    private RectF rectF;
    private TextPaint textPaint;
    /**
     * Black with alpha 0x6B, so the content behind the badge shows through.
     */
    private static final int BORDER_COLOR = 0x6B000000;
    /**
     * As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
     */
    private static final int TEXT_COLOR = -1;
    private String textMsg = "跳过";
    private CountDownTimer countDownTimer;
    private CountDownTimerListener listener;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.0f);
        paint.setColor(BORDER_COLOR);

        // The later style wins, so the badge rectangle is drawn filled.
        paint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(35.0f);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.bottom;
        float bottom = fontMetrics.top;
        // Places the text baseline so the glyph box is centred vertically in the rectangle; the
        // variable named top holds the font's bottom and bottom holds its top. For example, a
        // rectangle from 50 to 115 with metrics top -30 and bottom 8 gives (115 + 50 - 8 + 30) / 2
        // = 93.5.
        float baseLineY = (rectF.bottom + rectF.top - top - bottom) / 2;
        canvas.drawRoundRect(rectF, 50, 50, paint);
        canvas.restore();
        canvas.drawText(textMsg, rectF.centerX(), baseLineY, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            WindowManager manager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
            int screenWidth = manager.getDefaultDisplay().getWidth();
            // The badge is 150 px wide and ends 80 px left of the screen's right edge, spanning y
            // 50 to 115 in the view's own coordinates. A 1080 px screen gives x from 850 to 1000.
            rectF = new RectF(screenWidth - 150 - 80, 50, screenWidth - 80, 115);
        } catch (Exception e) {
        }
    }

    public void onViewDestroy() {
        // The timer is null until start has run, so calling this earlier does nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public interface CountDownTimerListener {
        void onFinishCount();
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        countDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division drops the fraction, so 4999 ms left shows as 4.
                textMsg = l / 1000 + " | 跳过";
                invalidate();
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinishCount();
                }
            }
        }.start();
    }


}
