/*
 * Events a splash ad view reports: touches, skips, video start and end, and video errors that
 * trigger fallback.
 */
package com.talnobex.allmodules.util;

/**
 * 广告视图事件
 */
public interface AdTouchListener {
    /**
     * 视频出错，回流
     */
    void vedioReflux(String event);

    void touchEvent();

    void skipEvent();

    void end();

    void start();
}
