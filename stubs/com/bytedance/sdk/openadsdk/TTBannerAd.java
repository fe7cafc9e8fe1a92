// Stand-in for the CSJ SDK's TTBannerAd: a loaded banner ad, its view and its listeners.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTBannerAd {

    View getBannerView();

    void setSlideIntervalTime(int intervalMs);

    void setBannerInteractionListener(AdInteractionListener listener);

    void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
