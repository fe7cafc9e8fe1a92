/*
 * Serves iFlytek splash and banner ads. The splash is built from a native ad: its image URL goes
 * to the listener for the caller to render, and the container reports exposure and clicks. After a
 * short delay a CountDownView skip button is added, and either its countdown ending or a tap on it
 * dismisses the splash. The banner is created, added to the container at once, and shown when the
 * SDK reports it received. Log output goes through LogUtil and prints only while show_log is true.
 */
package com.talnobex.xunfei;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.IFLYBannerAd;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.IFLYNativeListener;
import com.iflytek.voiceads.NativeADDataRef;
import com.talnobex.common.AbstractWMSDKProcessor;
import com.talnobex.common.WmAdCommonListener;
import com.talnobex.common.WmBannerListener;

import java.util.List;

public class XunfeiWMSDKProcesser extends AbstractWMSDKProcessor {
    public XunfeiWMSDKProcesser(Activity activity) {
        super(activity);
    }

    @Override
    public void splash(final Activity activity, final ViewGroup viewGroup, String mAppId, final String mSlotId, final WmAdCommonListener wmAdCommonListener) {
        LogUtil("banner--" + mAppId + "---" + mSlotId);
        // Replaces any earlier native ad. The listener's countDownView field is shared by the
        // delayed runnable and onCancel.
        nativeAd = new IFLYNativeAd(activity, mSlotId, new IFLYNativeListener() {
            private CountDownView countDownView;

            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                // Only the first ad is used; a null or empty list fails with the no-ad message.
                if (list != null && list.size() > 0) {
                    final NativeADDataRef nativeADDataRef = list.get(0);
                    String imgUrl = nativeADDataRef.getImage();
                    wmAdCommonListener.onWmAdXunFeiPresent(imgUrl);
                    // Exposure is reported for the whole container as soon as the image URL has
                    // been handed over.
                    nativeADDataRef.onExposured(viewGroup);
                    // The whole container becomes the click target, so a tap anywhere counts as an
                    // ad click, except on the skip button, which has its own listener and takes
                    // that tap.
                    viewGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            wmAdCommonListener.onWmAdClick();
                            nativeADDataRef.onClicked(view);
                        }
                    });

                    // This Handler uses the looper of the thread running onADLoaded, and the skip
                    // button appears 500 ms later, so an onCancel before then finds countDownView
                    // still null.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            countDownView = new CountDownView(activity);
                            // Width fits the text and height is 170 px; gravity RIGHT takes effect
                            // when the container is a LinearLayout.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 170);
                            layoutParams.gravity = Gravity.RIGHT;
                            viewGroup.addView(countDownView, layoutParams);
                            countDownView.setCountDownTimerListener(new CountDownView.CountDownTimerListener() {
                                @Override
                                public void onFinishCount() {
                                    wmAdCommonListener.onWmAdDismissed();
                                }
                            });
                            countDownView.start();
                            countDownView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancelling the timer first keeps onFinishCount from sending
                                    // a second dismiss.
                                    countDownView.onViewDestroy();
                                    wmAdCommonListener.onWmAdDismissed();
                                }
                            });
                        }
                    }, 500);


                } else {
                    wmAdCommonListener.onWmAdfailed("暂无广告");
                }

            }

            @Override
            public void onAdFailed(AdError adError) {
                LogUtil("onAdFailed--" + adError.getErrorCode() + "  " + adError.getMessage());
                // Code and description are joined by " : ", e.g. code 1 and "x" give "1 : x".
                wmAdCommonListener.onWmAdfailed(adError.getErrorCode() + " : " + adError.getErrorDescription());
            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                // A cancel from the SDK also ends the splash, and stops the skip countdown.
                if (countDownView != null) {
                    countDownView.onViewDestroy();
                }
                wmAdCommonListener.onWmAdDismissed();
            }
        });
        nativeAd.setParameter("appid", mAppId);
        nativeAd.loadAd(1);
    }


    private IFLYBannerAd bannerView;
    private IFLYNativeAd nativeAd;

    @Override
    public void banner(ViewGroup viewGroup, String mAppId, String mSlotId, final WmBannerListener wmBannerListener) {
        LogUtil("banner--" + mAppId + "---" + mSlotId);
        // Each call replaces bannerView, and onAdReceive reads the field, so it shows whichever
        // banner is the latest.
        bannerView = IFLYBannerAd.createBannerAd(activity, mSlotId);
        bannerView.setAdSize(IFLYAdSize.BANNER);
        bannerView.setParameter("appid", mAppId);
        //加载广告
        bannerView.loadAd(new IFLYAdListener() {
            @Override
            public void onAdReceive() {
                // The banner is already in the container; it is shown first, and only then is
                // adReceived reported.
                bannerView.showAd();
                wmBannerListener.adReceived();
                LogUtil("onAdReceive");
            }

            @Override
            public void onAdFailed(AdError adError) {
                wmBannerListener.noAd("errorCode:" + adError.getErrorCode() + "errorMessage:" + adError.getMessage());

                LogUtil("onAdFailed  " + adError.getErrorCode()
                        + "  errorMessage:  " + adError.getMessage());
            }

            @Override
            public void onAdExposure() {
                wmBannerListener.show();
            }

            @Override
            public void onAdClick() {
                wmBannerListener.onClick();
                LogUtil("onAdClick");
            }

            @Override
            public void onAdClose() {
                LogUtil("onAdClose");
            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
        // The container is cleared and given the banner right away, before the load finishes.
        viewGroup.removeAllViews();
        viewGroup.addView(bannerView);
    }

    @Override
    public void bannerDestroy() {
        // Only the banner from the latest banner call is destroyed.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    private boolean show_log = false;

    private void LogUtil(String msg) {
        if (show_log) {
            Log.d("XunfeiWMSDKPr", msg);
        }
    }

}
