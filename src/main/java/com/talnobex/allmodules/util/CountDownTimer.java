/*
 * Subclasses implement onTick and onFinish on this type while the inner platform timer does the
 * scheduling. start returns this, so creating and starting can be chained into one stored
 * reference that cancel stops later.
 */
package com.talnobex.allmodules.util;

/**
 * 倒计时：android.os.CountDownTimer 的回调转给 onTick(剩余毫秒)、onFinish；start 返回本类，供调用方保存
 */
public abstract class CountDownTimer {
    private final android.os.CountDownTimer timer;

    public CountDownTimer(long millisInFuture, long interval) {
        timer = new android.os.CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountDownTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                CountDownTimer.this.onFinish();
            }
        };
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public CountDownTimer start() {
        timer.start();
        return this;
    }

    public void cancel() {
        // Stops any further onTick and onFinish calls.
        timer.cancel();
    }
}
