// Stand-in for the Baidu SDK's native ad, NativeResponse: the data of one native ad that BaiduNative loads.
package com.baidu.mobad.feeds;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** One ad: a title and text, no image; impressions and clicks need no work here. */
public class NativeResponse {

    private final String title;
    private final String description;

    NativeResponse(String title, String description) {
        this.title = title;
        this.description = description;
    }

    /** Title. */
    public String getTitle() {
        return title;
    }

    /** Description. */
    public String getDesc() {
        return description;
    }

    /** Icon URL. */
    public String getIconUrl() {
        return null;
    }

    /** Image URL. */
    public String getImageUrl() {
        return null;
    }

    /** Image URLs. */
    public List<String> getMultiPicUrls() {
        return Collections.emptyList();
    }

    /** Records that the ad was shown in view. */
    public void recordImpression(View view) {
    }

    /** Handles a click on view. */
    public void handleClick(View view) {
    }
}
