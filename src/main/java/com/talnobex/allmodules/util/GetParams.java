/*
 * Builds the query string for a request report from slot, SDK, timing and layering fields; every
 * string value is URL-encoded, and null becomes an empty value.
 */
package com.talnobex.allmodules.util;

import android.net.Uri;

/**
 * 请求上报参数
 */
public class GetParams {

    /**
     * @param isShowAd "1" 展示，"-1" 失败
     * @param isOver   是否为最后一次请求
     * @param layer    第几层
     * @param backflow 是否回流
     */
    public static String getParams(String adslotId, String isShowAd, String sdkAppId, String sdkPosId, long reqDelay, long respDelay,
                                   String requestId, String isOver, String layer, String backflow) {
        // Field order is fixed and no leading '?' is added, matching the request-report URL in
        // Constant, which already ends with one; for example, adslotId "a b" with reqDelay 120
        // gives "adslotId=a%20b&...&reqDelay=120&...".
        return "adslotId=" + encode(adslotId)
                + "&isShowAd=" + encode(isShowAd)
                + "&sdkAppId=" + encode(sdkAppId)
                + "&sdkPosId=" + encode(sdkPosId)
                + "&reqDelay=" + reqDelay
                + "&respDelay=" + respDelay
                + "&requestId=" + encode(requestId)
                + "&isOver=" + encode(isOver)
                + "&layer=" + encode(layer)
                + "&backflow=" + encode(backflow);
    }

    private static String encode(String value) {
        // Null maps to an empty value rather than the text "null" that plain concatenation would
        // produce.
        return value == null ? "" : Uri.encode(value);
    }
}
