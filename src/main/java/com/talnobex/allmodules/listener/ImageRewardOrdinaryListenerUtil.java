/*
 * Static single slot for an ImageRewardOrdinaryListener; the last set call wins, and the listener
 * stays referenced until it is replaced, so setting null releases it.
 */
package com.talnobex.allmodules.listener;

/**
 * 保存自营普通激励视频的回调，供 WMRewardOrdinaryViewGroup 取用
 */
public class ImageRewardOrdinaryListenerUtil {
    private static ImageRewardOrdinaryListener mImageRewardOrdinaryListener;

    public static void setmImageRewardOrdinaryListener(ImageRewardOrdinaryListener listener) {
        mImageRewardOrdinaryListener = listener;
    }

    public static ImageRewardOrdinaryListener getmImageRewardOrdinaryListener() {
        return mImageRewardOrdinaryListener;
    }
}
