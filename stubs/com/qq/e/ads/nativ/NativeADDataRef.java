// Stand-in for the GDT SDK's NativeADDataRef: the data of one native ad that NativeAD loads.
package com.qq.e.ads.nativ;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** One ad: a title and text, no image; exposure and clicks need no work here. */
public class NativeADDataRef {

    private final String title;
    private final String description;

    NativeADDataRef(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return description;
    }

    /**
     * The image getters give null or an empty list here, unlike GDT, which gives the ad's image
     * URLs.
     */
    public String getIconUrl() {
        return null;
    }

    public String getImgUrl() {
        return null;
    }

    public List<String> getImgList() {
        return Collections.emptyList();
    }

    public void onExposured(View view) {
    }

    public void onClicked(View view) {
    }
}
