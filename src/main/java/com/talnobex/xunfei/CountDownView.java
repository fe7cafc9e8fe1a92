/*
 * Draws a skip button as a translucent rounded rectangle with centered white text, and runs a
 * countdown in it. start() launches a 6 second CountDownTimer that rewrites the label every second
 * and redraws, and calls the registered CountDownTimerListener when time runs out. onViewDestroy
 * cancels the timer, so that call then never comes. The rectangle is built in onSizeChanged, so
 * the view must be sized before it is first drawn.
 */
package com.talnobex.xunfei;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

public class CountDownView extends View {

    private static final int BORDER_COLOR = 0x6B000000;
    private static final int TEXT_COLOR = Color.WHITE;
    private String textMsg = "跳过";
    private CountDownTimer countDownTimer;

    private Paint paint;
    private TextPaint textPaint;
    private RectF rectF;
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
        paint.setStrokeWidth(5);
        paint.setColor(BORDER_COLOR);
        // The last setStyle wins, so the rounded rectangle is filled with BORDER_COLOR, not
        // outlined.
        paint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(35f);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // 计算baseline， 居中显示
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // drawText places text on its baseline, so half of fontMetrics.top plus fontMetrics.bottom
        // is taken off the rect's vertical center; as top is negative and larger in size than
        // bottom, the glyphs end up centered in the rect.
        float y = (rectF.bottom + rectF.top - fontMetrics.bottom - fontMetrics.top) / 2;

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
            // Placed by the display width, not the view's own w: on a 1080 px display this gives
            // left 850, right 1000, top 50, bottom 115, a 150 by 65 rect 80 px from the right
            // edge. If this throws, rectF keeps its old value.
            rectF = new RectF(width - 150 -80, 50, width -80, 115);
        } catch (Exception e) {
        }
    }

    public void onViewDestroy() {
        // countDownTimer stays null until start has run.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void setCountDownTimerListener(CountDownTimerListener countDownTimerListener) {
        listener = countDownTimerListener;
    }

    /**
     * 开始计时
     */
    public void start() {
        countDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, so 3500 ms left shows 3.
                textMsg = l / 1000 + " | 跳过";
                invalidate();
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinishCount();
                }
            }
        };
        countDownTimer.start();
    }

    public interface CountDownTimerListener {
        void onFinishCount();
    }
}
