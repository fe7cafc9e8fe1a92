/*
 * Loads an iFlytek rewarded video and plays it inside a container the caller supplies, turning SDK
 * events into WmRewardListener calls. absReward creates the video ad with its listener, sets the
 * appid and requests one ad. On load, the first ad's view is added full size to the container and
 * played. Start of play and clicks are reported to the SDK through that first ad's data ref, and a
 * play that runs to the end grants the reward. rewardDestroy releases the video and drops the view
 * and ad references.
 */
package com.talnobex.xunfei;

import android.app.Activity;
import android.view.ViewGroup;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYVideoAd;
import com.iflytek.voiceads.IFLYVideoAdListener;
import com.iflytek.voiceads.VideoADDataRef;
import com.talnobex.common.AbsRewardVideoProcesser;
import com.talnobex.common.WmRewardListener;

import java.util.List;

public class XunfeiWMRewardVideoProcesser extends AbsRewardVideoProcesser {

    public XunfeiWMRewardVideoProcesser(Activity activity) {
        super(activity);
    }

    private IFLYVideoAd videoAd;
    private VideoADDataRef videoADDataRef;
    private ViewGroup adView;

    @Override
    public void absReward(final ViewGroup viewGroup, String mAppId, final String mSlotId, int mReqNumber, String mAdTitle, final WmRewardListener wmRewardListener) {
        videoAd = new IFLYVideoAd(activity, mSlotId,
                new IFLYVideoAdListener() {
                    @Override
                    public void onAdLoaded(List<VideoADDataRef> list) {
                        // An empty list is no ad and fails; otherwise onAdShow is reported on load,
                        // before any view is added.
                        if (list.size() == 0) {
                            wmRewardListener.onAdError("暂无广告");
                            return;
                        }
                        wmRewardListener.onAdShow();
                        // videoAd is null here if rewardDestroy ran before the load returned; then
                        // no view is added or played, though onAdShow has already been reported.
                        if (list.size() > 0 && videoAd != null) {
                            videoADDataRef = list.get(0);
                            adView = videoAd.getAdView(); //获取视频广告视图
                            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); //设置视图大小
                            viewGroup.addView(adView); //将广告视图添加到容器中
                            videoAd.showAd(0, 0, true, 1, 0);
                        }
                    }

                    @Override
                    public void onAdStartPlay() {
                        // Relies on onAdLoaded having stored the data ref and view before play
                        // starts.
                        videoADDataRef.onExposured(adView); //广告启动展示曝光监测
                    }

                    @Override
                    public void onAdSkip() { //用户跳过广告
                        // A skip is passed on as onAdBarClick.
                        wmRewardListener.onAdBarClick();
                    }

                    @Override
                    public void onAdClick() {
                        videoADDataRef.onClicked(adView); //广告点击
                    }

                    @Override
                    public void onAdPlayComplete() { //广告正常播放结束
                        // This callback carries no value, so verification gets an empty string,
                        // and the reward is reported before the completed event.
                        wmRewardListener.onRewardVertify("");
                        wmRewardListener.onVideoCompleted();
                    }

                    @Override
                    public void onAdPlayError() { //广告播放错误
                        wmRewardListener.onAdError("广告播放出错");

                    }

                    @Override
                    public void onAdFailed(AdError adError) { //广告错误
                        wmRewardListener.onAdError(adError.getMessage());

                    }

                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }, 1);
        videoAd.setParameter("appid", mAppId);
        videoAd.loadAd(1);
    }

    @Override
    public void rewardDestroy() {
        // After the first call videoAd is null, so a second call does nothing; adView is not
        // removed from its container here.
        if (videoAd != null) {
            videoAd.releaseVideo();// 释放资源
            adView = null;
            videoAd = null;
        }
    }


}
