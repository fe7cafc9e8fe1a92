/*
 * Draws a rounded "skip" pill near the top right of the screen and counts down six seconds in its
 * label. init prepares the fill paint and the centred text paint. onSizeChanged places the pill
 * from the screen width, and onDraw paints the pill and then the label. start runs a
 * CountDownTimer that rewrites the label on each tick and calls the listener at the end, and
 * onViewDestroy cancels it. onDraw reads rectF, which only onSizeChanged sets, so a size change
 * must come before the first draw.
 */
package com.talnobex.bd;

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

/**
 * 描述： 倒计时自定义控件
 */
public class CountDownView extends View {

    /**
     * An alpha of 0x6B is 107/255, so the black is about 42% opaque.
     */
    private static final int BORDER_COLOR = 0x6B000000;
    private static final int TEXT_COLOR = 0xffffffff;
    private RectF rectF;
    private Paint paint;
    private TextPaint textPaint;
    private String textMsg = "跳过";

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
        paint.setStrokeWidth(5);
        paint.setColor(BORDER_COLOR);
        // FILL is set last, so it is the style in effect and the pill is drawn filled.
        paint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(35);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//基线到字体下边框的距离
        // This centres the text between the rect's top and bottom: with the rect at 50..115 and a
        // font whose top is -33 and bottom is 9, y = (115 + 50 - 9 + 33) / 2 = 94.5.
        float y = (rectF.bottom + rectF.top - bottom - top) / 2;
        canvas.drawRoundRect(rectF, 50, 50, paint);
        canvas.restore();
        canvas.drawText(textMsg, rectF.centerX(), y, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            //获取屏幕宽度
            rectF = new RectF(width - 150 - 80, 50, width - 80, 115);
        } catch (Exception e) {
        }
    }

    private CountDownTimer countDownTimer;

    public interface CountDownTimerListener {
        void onFinishCount();
    }

    private CountDownTimerListener listener;

    public void onViewDestroy() {
        // Before start has run there is no timer, so this does nothing.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        // 6000 ms in total with a tick every 1000 ms; each start call replaces the field with a
        // new timer.
        countDownTimer = new CountDownTimer(6 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so 4,990 ms shows as "4 | 跳过".
                textMsg = millisUntilFinished / 1000 + " | 跳过";
                invalidate();
            }

            @Override
            public void onFinish() {
                // The end is reported only if a listener was set.
                if (listener != null)
                    listener.onFinishCount();
            }
        }.start();
    }
}
