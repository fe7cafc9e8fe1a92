// Stand-in for the CSJ SDK's TTAdManagerFactory: hands out the one TTAdManager, whose loaders answer with placeholders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {

    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getInstance(Context context) {
        return MANAGER;
    }
}
