/*
 * Callback with one method per native-ad report: click, error and show.
 */
package com.talnobex.common;

/**
 * 原生广告数据上报回调
 */
public interface NativeUpLoad {

    void clickUpload();

    void errorUpload();

    void showUpload();
}
