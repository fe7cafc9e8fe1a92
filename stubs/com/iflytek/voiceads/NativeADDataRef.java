// Stand-in for the iFlytek SDK's NativeADDataRef: one native ad's data (title, texts, image URLs); exposure and
// click are logged, the stand-in has no server to report them to.
package com.iflytek.voiceads;

import android.util.Log;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class NativeADDataRef {
    private final String title;
    private final String subTitle;
    private final String icon;
    private final String image;

    NativeADDataRef(String title, String subTitle, String icon, String image) {
        this.title = title;
        this.subTitle = subTitle;
        this.icon = icon;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public List<String> getImgUrls() {
        return Collections.singletonList(image);
    }

    public void onExposured(View view) {
        Log.d("iFlytek", "exposure " + title);
    }

    public void onClicked(View view) {
        Log.d("iFlytek", "click " + title);
    }
}
