// Stand-in for the CSJ SDK's TTAdDislike: the callback of the "dislike" choice on an ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
