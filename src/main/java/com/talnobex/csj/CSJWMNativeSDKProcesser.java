/*
 * Requests feed ads for a position and wraps each result in a NativeWmResponse, so callers can
 * render them without touching SDK types. nativeAd builds a slot that asks for two ads and lazily
 * creates the TTAdNative. On success it passes the whole wrapped list to onNativepresent in one
 * call. Failures go to onNativeFail, and NativeUpLoad receives the error, show and click reports
 * that the wrappers trigger. Show and click tracking starts only after the caller passes a
 * rendered container to onExposured.
 */
package com.talnobex.csj;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.talnobex.common.AbstractWMNativeSDKProcessor;
import com.talnobex.common.NativeUpLoad;
import com.talnobex.common.NativeWmResponse;
import com.talnobex.common.WmNativeListener;
import com.talnobex.csj.util.SizeSet;
import com.talnobex.csj.util.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生广告SDK解析业务执行类
 */

public class CSJWMNativeSDKProcesser extends AbstractWMNativeSDKProcessor {

    private static final String TAG = "CSJWMNativeSDKProcesser";

    private TTAdNative mTTAdNative;
    private TTInteractionAd ttAd;

    public CSJWMNativeSDKProcesser(Activity activity) {
        super(activity);
    }

    @Override
    public void nativeAd(String appId, String posId, WmNativeListener wmNativeListener, NativeUpLoad nativeUpLoad) {
        AdSlot adSlot = loadListAd(posId);
        // Created once; later calls reuse it even when they pass a different appId.
        if (mTTAdNative == null) {
            mTTAdNative = TTAdManagerHolder.getInstance(activity, appId).createAdNative(activity);
        }
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                // Load errors both notify the listener and call errorUpload; the numeric code is
                // dropped.
                wmNativeListener.onNativeFail(s);
                nativeUpLoad.errorUpload();
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // An empty or null result notifies the listener but calls no NativeUpLoad method.
                if (list == null || list.isEmpty()) {
                    wmNativeListener.onNativeFail("未取到广告");
                    return;
                }

                List<NativeWmResponse> ads = new ArrayList<>();
                for (final TTFeedAd ad : list) {
                    Log.d(TAG, "onFeedAdLoad: " + ad.getImageMode());
                    //视频广告（图片模式5）需监听视频播放的状态
                    if (ad.getImageMode() == 5) {
                        // Video errors can arrive after onNativepresent has already delivered the
                        // list, so a caller may see onNativeFail after success. The message
                        // carries only the first code.
                        ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                            @Override
                            public void onVideoLoad(TTFeedAd ttFeedAd) {
                            }

                            @Override
                            public void onVideoError(int i, int i1) {
                                wmNativeListener.onNativeFail("错误码" + i);
                                nativeUpLoad.errorUpload();
                            }

                            @Override
                            public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                            }

                            @Override
                            public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                            }

                            @Override
                            public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                            }
                        });
                    }
                    // Each wrapper captures one loop element, so its getters read that ad on every
                    // call instead of copying values at load time.
                    NativeWmResponse nativeWmResponse = new NativeWmResponse() {
                        @Override
                        public String getTitle() {
                            return ad.getTitle();
                        }

                        @Override
                        public String getDesc() {
                            return ad.getDescription();
                        }

                        @Override
                        public String getIconUrl() {
                            return ad.getIcon().getImageUrl();
                        }

                        @Override
                        public List<String> getImageList() {
                            // Builds a fresh list on each call, in the SDK's image order, so
                            // callers may modify the result.
                            List<String> imageUrls = new ArrayList<>();
                            imageUrls.clear();
                            for (TTImage image : ad.getImageList()) {
                                imageUrls.add(image.getImageUrl());
                            }
                            return imageUrls;
                        }

                        @Override
                        public String getImgUrl() {
                            // Returns the first image's URL, the same entry that getImageList puts
                            // at index 0.
                            return ad.getImageList().get(0).getImageUrl();
                        }

                        @Override
                        public void onExposured(View container) {
                            // The container must be a ViewGroup, since it is cast for registration
                            // and is also passed as the clickable view. Clicks then call
                            // clickUpload, and each SDK show report calls showUpload.
                            ad.registerViewForInteraction((ViewGroup) container, container, new TTNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                                    Log.d(TAG, "onAdClicked: ");
                                    nativeUpLoad.clickUpload();
                                }

                                @Override
                                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                                }

                                @Override
                                public void onAdShow(TTNativeAd ttNativeAd) {
                                    nativeUpLoad.showUpload();
                                }
                            });
                        }

                        @Override
                        public View getView() {
                            View adView = ad.getAdView();
                            // Returns the SDK's own view only when it has no parent, because
                            // Android refuses to add a view that already has one. Otherwise
                            // callers get null and must render the ad from the text and image
                            // getters.
                            if (adView != null && adView.getParent() == null) {
                                return adView;
                            } else {
                                return null;
                            }
                        }

                        @Override
                        public void onClick(View container) {
                        }

                        // This source supplies no video or tracking URLs. These five getters
                        // return null, so callers must treat null as absent.
                        @Override
                        public String getVideoUrl() {

                            return null;
                        }

                        @Override
                        public String getVideoEndImgurl() {
                            return null;
                        }

                        @Override
                        public String getVideoPreImgurl() {
                            return null;
                        }

                        @Override
                        public List<String> getWinUrls() {
                            return null;
                        }

                        @Override
                        public List<String> getClickUrls() {
                            return null;
                        }
                    };
                    ads.add(nativeWmResponse);
                }

                // All wrapped ads are delivered together after the loop, including the video ones
                // whose listeners were attached above.
                if (wmNativeListener != null) {
                    wmNativeListener.onNativepresent(ads);
                }
            }
        });
    }

    /**
     * Builds the feed request: up to two ads, deep links allowed, and a preferred image size taken
     * from the SizeSet native dimensions.
     */
    private AdSlot loadListAd(String posId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(SizeSet.nativeWidth, SizeSet.nativeHeight)
                .setAdCount(2)
                .build();
        return adSlot;
    }

}
