/*
 * Process-wide static slot for one ImageRewardListener: each set replaces the previous listener,
 * which stays referenced until set again, for example with null.
 */
package com.talnobex.allmodules.listener;

/**
 * 保存自营激励视频的回调，供 WMRewardViewGroup 取用
 */
public class ImageRewardListenerUtil {
    private static ImageRewardListener imageRewardListener;

    public static void setImageRewardListener(ImageRewardListener listener) {
        imageRewardListener = listener;
    }

    public static ImageRewardListener getImageRewardListener() {
        return imageRewardListener;
    }
}
