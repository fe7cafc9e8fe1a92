/*
 * Single-method callback a self-served ad request calls to move on to the next ad source.
 */
package com.talnobex.allmodules.util;

/**
 * 自营广告无广告时回流
 */
public interface SelfApiListener {
    void nextAd();
}
