/*
 * One native ad seen through a common contract: text and image URLs for rendering, a ready-made
 * view when one exists, video and tracking URLs, and exposure and click hooks that take the ad's
 * container.
 */
package com.talnobex.common;

import android.view.View;

import java.util.List;

public interface NativeWmResponse {

    String getTitle();

    String getDesc();

    String getIconUrl();

    List<String> getImageList();

    String getImgUrl();

    void onExposured(View container);

    View getView();

    void onClick(View container);


    /**
     * 开发者通过此接口可以获取视频广告的视频地址，开屏视频的预览图等
     */
    String getVideoUrl();//获取视频地址

    String getVideoEndImgurl();

    String getVideoPreImgurl();

    List<String> getWinUrls();

    List<String> getClickUrls();
}
