/*
 * Loads a full-screen video ad for a code id and shows it as soon as its material arrives, turning
 * the SDK's callbacks into calls on one WmAdCommonListener. playVideo stores the listener in a
 * field and lazily creates the TTAdNative from the app id. loadAd then builds the request and
 * installs the interaction listener. Every callback reads the listener field at call time, so a
 * later playVideo redirects the callbacks of an ad that is still running.
 */
package com.talnobex.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.talnobex.common.AbstractWMVideoProcessor;
import com.talnobex.common.WmAdCommonListener;
import com.talnobex.csj.util.SizeSet;
import com.talnobex.csj.util.TTAdManagerHolder;

/**
 * 视频SDK解析处理类
 */

public class CSJVideoSDKProcesser extends AbstractWMVideoProcessor {

    private TTAdNative mTTAdNative;
    private TTFullScreenVideoAd mttFullVideoAd;
    private WmAdCommonListener listener;

    public CSJVideoSDKProcesser(Activity activity) {
        super(activity);
    }

    @Override
    public void playVideo(String appId, String codeId, int orientation, WmAdCommonListener listener) {
        this.listener = listener;
        // Created once per processor; a later call with another appId reuses the first instance.
        if (mTTAdNative == null) {
            mTTAdNative = TTAdManagerHolder.getInstance(activity, appId).createAdNative(activity);
        }
        loadAd(codeId, orientation);
    }

    private void loadAd(String codeId, int orientation) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(SizeSet.VideoWidth, SizeSet.VideoHeight)
                .setOrientation(orientation)
                .build();

        // Load errors go straight to onWmAdfailed with the SDK message, and the numeric code is
        // dropped.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onWmAdfailed(message);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onFullScreenVideoCached() {
            }

            //视频广告素材加载到，如title,视频url等，此时播放视频可能有短暂的加载时间
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                mttFullVideoAd = ad;

                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    // Completion and close both end the ad; only the first reports dismissed.
                    private boolean dismissed;

                    @Override
                    public void onAdShow() {
                        listener.onWmAdPresent();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        listener.onWmAdClick();
                    }

                    @Override
                    public void onAdClose() {
                        if (!dismissed) {
                            dismissed = true;
                            listener.onWmAdDismissed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (!dismissed) {
                            dismissed = true;
                            listener.onWmAdDismissed();
                        }
                    }

                    // A skip reports nothing by itself; dismissal comes only from close or
                    // completion.
                    @Override
                    public void onSkippedVideo() {
                    }
                });

                // The ad is shown from the load callback, not from onFullScreenVideoCached. The
                // field is cleared right after, so the processor keeps no reference to the ad once
                // it is shown.
                mttFullVideoAd.showFullScreenVideoAd(activity);
                mttFullVideoAd = null;
            }

        });
    }
}
