/*
 * A WebView subclass with only the code and XML-inflation constructors, used as a separate type
 * for HTML ad content.
 */
package com.talnobex.allmodules.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 展示 html 广告的 WebView
 */
public class CustomWebview extends WebView {

    public CustomWebview(Context context) {
        super(context);
    }

    public CustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
