/*
 * Read-only data for one self-served native ad: text, icon, image and video URLs, size and type
 * fields for rendering, plus lists of tracking image URLs. The host renders from the getters, then
 * passes the view it displayed to onExposured when shown and to onClick when tapped.
 */
package com.talnobex.allmodules.ssp.nativead;

import android.view.View;

import java.util.List;

/**
 * 自营原生广告数据
 */
public interface NativeWmSelfResponse {
    String description();

    String getAdTitle();

    int getAppSize();

    String getBrandName();

    List<String> getClickImgList();

    int getCreativeType();

    String getIconSrc();

    String getImageSrc();

    int getInteractionType();

    String getLanding_page_url();

    int getMaterialHeight();

    int getMaterialWidth();

    String getVideoEndImgurl();

    String getVideoPreImgurl();

    String getVideoUrl();

    List<String> getWinNoticeImgList();

    void onClick(View view);

    void onExposured(View view);
}
