/*
 * Loads and shows a rewarded video in one step. absReward stores the listener, creates a single
 * RewardVideoAD on first use and calls loadAD. The load callback then shows the ad only if it has
 * not been shown yet and will not expire within one second. SDK events are forwarded to the stored
 * WmRewardListener. Debug logging goes through LogUtil, which writes nothing while show_log is
 * false.
 */
package com.talnobex.gdt;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.talnobex.common.AbsRewardVideoProcesser;
import com.talnobex.common.WmRewardListener;

/**
 * 广点通激励视频adapter
 * 
 */
public class TengxunWMRewardVideoProcesser extends AbsRewardVideoProcesser {

    private RewardVideoAD rewardVideoAD;
    private WmRewardListener wmRewardListener;

    private boolean show_log = false;

    public TengxunWMRewardVideoProcesser(Activity activity) {
        super(activity);
    }

    /**
     * Tags messages as TengxunWMRewardVide and writes nothing unless show_log is true.
     */
    private void LogUtil(String logStr) {
        if(show_log) {
            Log.d("TengxunWMRewardVide",logStr);
        }
    }

    @Override
    public void absReward(ViewGroup adUnit, String xunfeiSdkProcesser, String posId, int width, String height, final WmRewardListener listener) {
        // The SDK object and its listener are created only on the first call. Later calls reuse
        // them; the SDK listener reports to the field, so to the listener of the latest call.
        wmRewardListener = listener;
        if (rewardVideoAD == null){
            rewardVideoAD = new RewardVideoAD(activity,xunfeiSdkProcesser,posId, new RewardVideoADListener() {

                @Override
                public void onADLoad() {
                    LogUtil("onADLoad");
                    // Example: if the expire timestamp is 60000 ms, compared with
                    // SystemClock.elapsedRealtime, showAD runs only while elapsedRealtime is below
                    // 59000. At 59000 or later, the listener gets onAdError with an empty message.
                    if(!rewardVideoAD.hasShown()){
                        long delta = 1000;//提前1秒进行show,确保广告播放的时候不会过期
                        if(SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)){
                            rewardVideoAD.showAD();
                        }else{
                            //广告过期，需要重新拉取广告
                            wmRewardListener.onAdError("");
                            // Both refusal paths send an empty message to onAdError, so only this
                            // log line tells expiry apart from an ad that was already shown.
                            Log.d("wmReward","激励视频广告已过期，请再次请求广告后进行广告展示！");
                        }
                    }else{
                        //此条广告已经展示过
                        wmRewardListener.onAdError("");
                        Log.d("wmReward","此条广告已经展示过，请再次请求广告后进行广告展示！");
                    }
                }

                @Override
                public void onVideoCached() {
                    LogUtil("onVideoCached");

                }

                @Override
                public void onADShow() {
                    LogUtil("onADShow");
                    // Only the show is reported here. onADExpose and onVideoCached just log.
                    wmRewardListener.onAdShow();
                }

                @Override
                public void onADExpose() {
                    LogUtil("onADExpose");
                }

                @Override
                public void onReward() {
                    LogUtil("onReward");
                    // The reward callback passes an empty string to onRewardVertify.
                    wmRewardListener.onRewardVertify("");
                }

                @Override
                public void onADClick() {
                    LogUtil("onADClick");
                    wmRewardListener.onAdBarClick();
                }

                @Override
                public void onVideoComplete() {
                    LogUtil("onVideoComplete");
                    wmRewardListener.onVideoCompleted();
                }

                @Override
                public void onADClose() {
                    LogUtil("onADClose");
                    wmRewardListener.onAdClose();
                }

                @Override
                public void onError(AdError adError) {
                    LogUtil("onError");
                    wmRewardListener.onAdError(adError.getErrorMsg());
                }
            });
        }

        // Each call starts a new load on the shared object. Showing waits for onADLoad.
        if (rewardVideoAD != null) {
            //加载广告，加载成功后在onADLoad中展示
            rewardVideoAD.loadAD();
        }
    }

    @Override
    public void rewardDestroy() {

    }
}
