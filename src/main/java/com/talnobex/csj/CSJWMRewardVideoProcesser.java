/*
 * Loads a rewarded video for a position and user, then shows it at once, relaying the SDK's
 * interaction callbacks to a WmRewardListener. absReward lazily creates the TTAdNative and builds
 * the slot through loadAd. It attaches the interaction listener before calling show, so that early
 * events are relayed.
 */
package com.talnobex.csj;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.talnobex.common.AbsRewardVideoProcesser;
import com.talnobex.common.WmRewardListener;
import com.talnobex.csj.util.SizeSet;
import com.talnobex.csj.util.TTAdManagerHolder;

public class CSJWMRewardVideoProcesser extends AbsRewardVideoProcesser {
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd ad;

    public CSJWMRewardVideoProcesser(Activity activity) {
        super(activity);
    }

    @Override
    public void absReward(ViewGroup container, String appId, String posId, int orientation, String id, WmRewardListener wmRewardListener) {
        // Created once per processor; later calls reuse it whatever appId they pass.
        if (mTTAdNative == null) {
            mTTAdNative = TTAdManagerHolder.getInstance(activity, appId).createAdNative(activity);
        }
        //创建广告请求参数AdSlot
        AdSlot adSlot = loadAd(posId, orientation, id);
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // Load failures report only the SDK message; the numeric code is dropped.
                wmRewardListener.onAdError(s);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // Kept in a field and replaced by each load. Showing happens right here, without
                // waiting for onRewardVideoCached.
                ad = ttRewardVideoAd;
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        wmRewardListener.onAdShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        wmRewardListener.onAdBarClick();
                    }

                    @Override
                    public void onAdClose() {
                        wmRewardListener.onAdClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        wmRewardListener.onVideoCompleted();
                    }

                    @Override
                    public void onVideoError() {
                        wmRewardListener.onAdError("");
                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s) {
                        // Passed on only when verification passed; the amount is dropped and the
                        // third argument is forwarded.
                        if (b) {
                            wmRewardListener.onRewardVertify(s);
                        }
                    }
                });
                // This must follow setRewardAdInteractionListener; showing first would leave
                // onAdShow and later events with no relay.
                ad.showRewardVideoAd(activity);
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    @Override
    public void rewardDestroy() {

    }

    /**
     * Request settings: the user id and orientation come from the caller, with up to two ads, the
     * SizeSet reward size, and a constant media extra string.
     */
    private AdSlot loadAd(String posId, int orientation, String id) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(SizeSet.RewardWidth, SizeSet.RewardHeight)
                .setUserID(id)//用户id
                .setOrientation(orientation)//期望视频的播放方向
                .setMediaExtra("media_extra")
                .build();
        return adSlot;
    }

}
