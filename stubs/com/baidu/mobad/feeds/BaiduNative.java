// Stand-in for the Baidu SDK's native loader, BaiduNative: loads native ad data made from its own fields (no images).
package com.baidu.mobad.feeds;

import android.content.Context;

import standin.Placeholder;

import java.util.Collections;
import java.util.List;

public class BaiduNative {

    private final String posId;
    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String posId, BaiduNativeNetworkListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** Makes the request: on the main thread onNativeFail when the placement id is empty, else onNativeLoad with one ad. */
    public void makeRequest(final RequestParameters parameters) {
        Placeholder.post(() -> {
            String error = Placeholder.check("Baidu", posId);
            if (error != null) {
                listener.onNativeFail(new NativeErrorCode(error));
                return;
            }
            NativeResponse ad = new NativeResponse("Baidu",
                    "Baidu ad (download policy " + parameters.downloadPolicy + ") for " + posId);
            listener.onNativeLoad(Collections.singletonList(ad));
        });
    }

    public interface BaiduNativeNetworkListener {

        void onNativeFail(NativeErrorCode error);

        void onNativeLoad(List<NativeResponse> ads);
    }
}
