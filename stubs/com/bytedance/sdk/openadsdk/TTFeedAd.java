// Stand-in for the CSJ SDK's TTFeedAd: one loaded feed (native) ad, its data, view and listeners.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTFeedAd extends TTNativeAd {

    /** The ad's form; 5 is a video. */
    int getImageMode();

    void setVideoAdListener(VideoAdListener listener);

    String getTitle();

    String getDescription();

    TTImage getIcon();

    List<TTImage> getImageList();

    void registerViewForInteraction(ViewGroup container, View clickView, TTNativeAd.AdInteractionListener listener);

    View getAdView();

    interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);
    }
}
