/*
 * Contract for a native express ad: attaching it to a parent view and setting its
 * WmExpressAdListener.
 */
package com.talnobex.allmodules.pot.express;

import android.view.ViewGroup;

import com.talnobex.common.WmExpressAdListener;

/**
 * 模板广告业务接口
 */
public interface NativeExpressIBiz {
    void addToSuper(ViewGroup superView);

    void setNativeListener(WmExpressAdListener listener);
}
