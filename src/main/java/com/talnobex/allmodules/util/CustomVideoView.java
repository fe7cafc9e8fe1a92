/*
 * A VideoView subclass with only the code and XML-inflation constructors, used as a separate type
 * for ad video playback.
 */
package com.talnobex.allmodules.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 广告视频的 VideoView
 */
public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
