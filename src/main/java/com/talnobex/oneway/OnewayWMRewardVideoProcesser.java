package com.talnobex.oneway;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.talnobex.common.AbsRewardVideoProcesser;
import com.talnobex.common.WmRewardListener;

import mobi.oneway.sdk.OWRewardedAd;
import mobi.oneway.sdk.OWRewardedAdListener;
import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdk;
import mobi.oneway.sdk.OnewaySdkError;

public class OnewayWMRewardVideoProcesser extends AbsRewardVideoProcesser {

    public OnewayWMRewardVideoProcesser(Activity activity) {
        super(activity);
    }


    private boolean isShowLog = false;

    private void LogUtils(String msg) {
        if (isShowLog) {
            Log.d("onewayWMReward---", msg);
        }
    }

    private WmRewardListener wmRewardListener;
    /**
     * Static, so it is shared by every instance: only the first call that finds no ready ad
     * configures and initializes the SDK, and every later call takes the show branch, until an
     * SDK error lets the next call initialize it again.
     */
    private static boolean isInit = false;

    @Override
    public void absReward(ViewGroup viewGroup, String mAppId, String mSlotId, int mReqNumber, String mAdTitle, WmRewardListener mWmRewardListener) {
        this.wmRewardListener = mWmRewardListener;
        LogUtils("absReward--" + mAppId + "--" + mSlotId);
        // First path: configure and init here, then the ad is shown from onAdReady. Second path:
        // show at once if ready, else from onAdReady, and attach the listener only after show is
        // called.
        if (!OWRewardedAd.isReady() && !isInit) {
            LogUtils("isReady--one");
            isNeedAdShow = true;
            isInit = true;
            OnewaySdk.configure(activity, mSlotId);
            OWRewardedAd.init(owRewardedAdListener);
        } else {
            LogUtils("isReady--two");
            isNeedAdShow = !OWRewardedAd.isReady();
            if (!isNeedAdShow) {
                OWRewardedAd.show(activity, "rewarded ad 1");
            }
            OWRewardedAd.setListener(owRewardedAdListener);
        }
    }

    @Override
    public void rewardDestroy() {

    }

    /**
     * isNeedAdShow is true while this instance waits for a ready ad. isAdShow is never reset, so
     * onAdReady shows at most once per instance.
     */
    private boolean isNeedAdShow;
    private boolean isAdShow;

    OWRewardedAdListener owRewardedAdListener = new OWRewardedAdListener() {
        @Override
        public void onAdShow(String s) {
            LogUtils("onAdShow");
            wmRewardListener.onAdShow();
        }

        @Override
        public void onAdClick(String s) {
            wmRewardListener.onAdBarClick();
            LogUtils("onAdClick");
        }

        /**
         * Notifies the ad is ready to show.
         */
        public void onAdReady() {

            // All three must hold: the SDK reports ready, nothing was shown yet, and this instance
            // asked for it.
            if (OWRewardedAd.isReady() && !isAdShow && isNeedAdShow) {
                isAdShow = true;
                OWRewardedAd.show(activity, "rewarded ad 1");
            }
        }

        /**
         * Notifies a rewarded ad is closed.
         *
         * @param s                 The placement ID of the closed ad.
         * @param onewayAdCloseType The reason the ad was closed.
         */
        @Override
        public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
            LogUtils("onAdClose");
            wmRewardListener.onAdClose();
        }


        @Override
        public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType) {
            LogUtils("onAdFinish--" + s);
            // Only a video played to the end is rewarded; the placement ID s is passed on as the
            // reward verification value.
            if (onewayAdCloseType == OnewayAdCloseType.COMPLETED) {
                wmRewardListener.onRewardVertify(s);
                wmRewardListener.onVideoCompleted();
            }
        }

        /**
         * Notifies an error occured during requesting ad/showing ad etc.
         *
         * @param onewaySdkError
         * @param s
         */
        @Override
        public void onSdkError(OnewaySdkError onewaySdkError, String s) {

            LogUtils(s);
            // A failed load is not retried by itself: the next call initializes the SDK again.
            isInit = false;
            wmRewardListener.onAdError(s);
        }
    };


}
