/*
 * Connects the self-run ad formats to the caller's listeners: banner, native, template, rewarded
 * video, ordinary rewarded video, splash and interstitial. Each public load method splits appId
 * into two ids. Only when there are exactly two does it build the format's ad with those ids plus
 * reqslot and reqid, and attach a listener that forwards events to the caller. Along the way each
 * outcome is reported through apiReportAd. A show reports "1" and a failure reports "-1", both
 * always sent. A hand-off to the next source reports "-1" only when is_send is true, then calls
 * SelfApiListener.nextAd(). The banner, template processor and interstitial from the latest call
 * are kept in fields for the destroy, video and return paths.
 */
package com.talnobex.allmodules.pot.apireflush;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talnobex.allmodules.bean.RequestReportBean;
import com.talnobex.allmodules.helper.LogUtils;
import com.talnobex.allmodules.listener.ImageRewardListener;
import com.talnobex.allmodules.listener.ImageRewardListenerUtil;
import com.talnobex.allmodules.listener.ImageRewardOrdinaryListener;
import com.talnobex.allmodules.listener.ImageRewardOrdinaryListenerUtil;
import com.talnobex.allmodules.okhttp.OkHttpUtils;
import com.talnobex.allmodules.okhttp.callback.GenericsCallback;
import com.talnobex.allmodules.pot.express.NativeTempletProcesser;
import com.talnobex.allmodules.pot.express.WmTemplateAdListener;
import com.talnobex.allmodules.pot.reward.WmRewardListener;
import com.talnobex.allmodules.pot.reward.WmRewardOrdinalListener;
import com.talnobex.allmodules.pot.splash.WmAdListener;
import com.talnobex.allmodules.ssp.banner.WMBannerViewGroup;
import com.talnobex.allmodules.ssp.interstitial.WMSelfInterstitialAd;
import com.talnobex.allmodules.ssp.interstitial.WmInterstitialAdListener;
import com.talnobex.allmodules.ssp.nativead.NativeWmSelfResponse;
import com.talnobex.allmodules.ssp.nativead.WmNative;
import com.talnobex.allmodules.ssp.reward.WMRewardOrdinaryViewGroup;
import com.talnobex.allmodules.ssp.reward.WMRewardViewGroup;
import com.talnobex.allmodules.ssp.splash.SplashHeadAd;
import com.talnobex.allmodules.ssp.splash.SplashParentIBiz;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.allmodules.util.GetParams;
import com.talnobex.allmodules.util.SelfApiListener;
import com.talnobex.common.AbsInterstitialADListener;
import com.talnobex.common.NativeWmResponse;
import com.talnobex.common.WmBannerListener;
import com.talnobex.common.WmExpressAdListener;
import com.talnobex.common.WmNativeListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 自营 api广告处理器
 */
public class WmApiProcesser {
    /**
     * Passed to every ad built here except the splash ad, which uses the activity parameter of
     * splashApi instead.
     */
    private Activity activity;
    /**
     * Set by bannerApi, and each call replaces it. bannerDestroy acts only on the banner from the
     * latest call.
     */
    private WMBannerViewGroup wmBannerViewGroup;
    /**
     * Set by nativeExpressApi and replaced on each call. The three template lifecycle methods act
     * on whichever processor was built last and do nothing before the first call.
     */
    private NativeTempletProcesser nativeTempletProcesser; //模版
    /**
     * Built anew by each valid topupApi call, with that call's ids.
     */
    private WMSelfInterstitialAd wmInterstitialAd;

    /**
     * Only stores the activity. Nothing is built or requested until one of the load methods runs.
     */
    public WmApiProcesser(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sends a fire-and-forget GET to Constant.getRequestReport with a query built by GetParams.
     * isshowad is "1" for a shown ad and "-1" for a failure or a hand-off. When is_send is false
     * it does nothing at all. Callers pass true for shows and failures, and pass their own is_send
     * only on the hand-off paths.
     */
    private void apiReportAd(String reqslot, String isshowad, String reqid, boolean is_send, String total_num, String seq) {
        if (is_send) {
            // Besides the six parameters, every report passes the same fixed values for the
            // remaining GetParams arguments, so reports differ only in slot, show flag, request
            // id, total_num and seq.
            String params = GetParams.getParams(reqslot, isshowad, "", "", 0L, 0L, reqid, "1", total_num, seq);
            // Both callbacks are empty. A failed report is neither retried nor surfaced, and it
            // never changes the ad flow that triggered it.
            OkHttpUtils.get()
                    .url(Constant.getRequestReport + params)
                    .build()
                    .execute(new GenericsCallback<RequestReportBean>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(RequestReportBean response, int id) {
                        }
                    });
        }
    }

    // banner
    public void bannerApi(ViewGroup view_ad_container, String appId, String reqslot, String reqid, SelfApiListener apiListener, WmBannerListener wmBanneListener, boolean is_send, String total_num, String seq) {
        // Java's split drops trailing empty strings. So "a,b" gives two ids, but "a," gives one
        // and "a,b,c" gives three, and both of those skip the banner silently with no callback to
        // either listener. A null appId throws NullPointerException here.
        String[] appIds = appId.split(",");
        if (appIds != null && appIds.length == 2) {
            LogUtils.d("WmBannerViewUtil", "bannerApi:   " + appId);
            // Replaces any earlier banner in the field without destroying it.
            wmBannerViewGroup = new WMBannerViewGroup(activity, appIds[0], appIds[1], reqslot, view_ad_container, reqid);
            wmBannerViewGroup.setListener(new WMBannerViewGroup.ImageBannerListener() {
                @Override
                public void onADClosed() {
                    LogUtils.d("WmBannerViewUtil", "onADClosed: ");
                }

                @Override
                public void onAdShow() {
                    LogUtils.d("WmBannerViewUtil", "onAdShow: ");
                    // Reported before the caller's show callback runs, and sent regardless of
                    // is_send.
                    apiReportAd(reqslot, "1", reqid, true, total_num, seq);
                    wmBanneListener.show();
                }

                @Override
                public void onADClicked() {
                    LogUtils.d("WmBannerViewUtil", "onADClicked: ");
                    wmBanneListener.onClick();
                }

                @Override
                public void onADReceiv() {
                    LogUtils.d("WmBannerViewUtil", "onADReceiv: ");
                    wmBanneListener.adReceived();
                }

                @Override
                public void onNoAD(Exception e) {
                    LogUtils.d("WmBannerViewUtil", "onNoAD: ");
                    apiReportAd(reqslot, "-1", reqid, true, total_num, seq);
                    wmBanneListener.noAd("" + e.toString());
                }

                @Override
                public void requestNext() {
                    LogUtils.d("WmBannerViewUtil", "requestNext: ");
                    // The only banner path that honours is_send. It reports the miss, then passes
                    // control to the caller's next ad source.
                    apiReportAd(reqslot, "-1", reqid, is_send, total_num, seq);
                    apiListener.nextAd();
                }
            });
            // The listener is set before the banner is attached, so it is in place by the time the
            // view joins the container.
            view_ad_container.addView(wmBannerViewGroup);
        }
    }

    /**
     * Affects only the most recent banner. If bannerApi never built one, it does nothing.
     */
    public void bannerDestroy() {
        if (wmBannerViewGroup != null) {
            wmBannerViewGroup.destroy();
        }
    }

    // nativead
    public void nativeAdApi(String appId, String reqslot, String reqid, SelfApiListener apiListener, WmNativeListener nativeListener, boolean is_send, String total_num, String seq) {
        // Same two-id rule as bannerApi: with any other count no native request is made and
        // neither listener hears anything.
        String[] appIds = appId.split(",");
        if (appIds != null && appIds.length == 2) {
            // The WmNative instance is not kept, so this processor has no destroy or lifecycle
            // call for native ads.
            new WmNative(activity, appIds[0], appIds[1], reqslot, reqid, new WmNative.WmSelfNativeListener() {
                @Override
                public void onNativeFail(String reason) {
                    apiReportAd(reqslot, "-1", reqid, true, total_num, seq);
                    nativeListener.onNativeFail(reason);
                }

                @Override
                public void next() {
                    apiReportAd(reqslot, "-1", reqid, is_send, total_num, seq);
                    apiListener.nextAd();
                }

                @Override
                public void onNativeLoad(final List<NativeWmSelfResponse> ads) {
                    List<NativeWmResponse> arrayList = new ArrayList<>();
                    for (NativeWmSelfResponse nativeResponse : ads) {
                        arrayList.add(new NativeWmResponse() {
                            @Override
                            public String getTitle() {
                                return nativeResponse.getAdTitle();
                            }

                            @Override
                            public String getDesc() {
                                return nativeResponse.description();
                            }

                            @Override
                            public String getImgUrl() {
                                return nativeResponse.getImageSrc();
                            }

                            @Override
                            public List<String> getImageList() {
                                return null;
                            }

                            @Override
                            public String getIconUrl() {
                                return nativeResponse.getIconSrc();
                            }

                            @Override
                            public String getVideoUrl() {
                                return nativeResponse.getVideoUrl();
                            }

                            @Override
                            public String getVideoPreImgurl() {
                                return nativeResponse.getVideoPreImgurl();
                            }

                            @Override
                            public String getVideoEndImgurl() {
                                return nativeResponse.getVideoEndImgurl();
                            }

                            // Click and exposure go straight to the wrapped response, using the
                            // view the caller supplies.
                            @Override
                            public void onClick(View view) {
                                nativeResponse.onClick(view);
                            }

                            @Override
                            public void onExposured(View view) {
                                nativeResponse.onExposured(view);
                            }

                            // Click and win notices map to the response's click and win-notice
                            // image lists.
                            @Override
                            public List<String> getClickUrls() {
                                return nativeResponse.getClickImgList();
                            }

                            @Override
                            public List<String> getWinUrls() {
                                return nativeResponse.getWinNoticeImgList();
                            }

                            @Override
                            public View getView() {
                                return null;
                            }
                        });
                    }
                    // Runs once per load after wrapping, whatever the list size, so even an empty
                    // list counts as a show. The report goes out before the caller receives the
                    // list.
                    apiReportAd(reqslot, "1", reqid, true, total_num, seq);

                    nativeListener.onNativepresent(arrayList);
                }
            });
        }
    }

    //  --------------------   模板   --------------------------------
    public void nativeExpressApi(ViewGroup view_ad_container, String appId, String reqslot, String reqid, SelfApiListener apiListener, WmTemplateAdListener mnativeListener, boolean is_send, String total_num, String seq) {
        String[] appIds = appId.split(",");
        if (appIds != null && appIds.length == 2) {
            // Replaces any earlier template processor in the field. The older one is not destroyed
            // here.
            nativeTempletProcesser = new NativeTempletProcesser(activity, appIds[0], appIds[1], reqslot, reqid);
            nativeTempletProcesser.setNativeListener(new WmExpressAdListener() {
                @Override
                public void onADExposure() {
                    LogUtils.d("NativeExpressPot", "onSuccess");
                    // For templates, exposure rather than load counts as a show.
                    apiReportAd(reqslot, "1", reqid, true, total_num, seq);
                    mnativeListener.onADExposure();
                }

                @Override
                public void onADClosed() {
                    // Close and click are only forwarded. No report is sent for them.
                    mnativeListener.onADClosed();
                }

                @Override
                public void onADClicked() {
                    mnativeListener.onADClicked();
                }

                @Override
                public void onNoAD(String msg) {
                    LogUtils.d("NativeExpressPot", "onFailed" + msg);
                    apiReportAd(reqslot, "-1", reqid, true, total_num, seq);
                    mnativeListener.onNoAD(msg);
                }

                @Override
                public void onAdNext() {
                    LogUtils.d("NativeExpressPot", "nextAd");
                    // Honours is_send, unlike the exposure and no-ad reports, then hands control
                    // to the next ad source.
                    apiReportAd(reqslot, "-1", reqid, is_send, total_num, seq);
                    apiListener.nextAd();
                }

            });

            // Called only after the listener is set, so the processor already has its listener
            // when it is added to the container.
            nativeTempletProcesser.addToSuper(view_ad_container);
        }
    }

    /**
     * Acts only on the template processor from the latest nativeExpressApi call.
     */
    public void onDestroyNativeView() {
        if (nativeTempletProcesser != null) {
            nativeTempletProcesser.ondestroy();
        }
    }

    /**
     * Pauses video in the latest template. It does nothing when no template has been built.
     */
    public void onSopVideoNativeView() {
        if (nativeTempletProcesser != null) {
            nativeTempletProcesser.stopVideo();
        }
    }

    /**
     * Resumes video in the latest template, with the same null check as stop.
     */
    public void onStartVideoNativeView() {
        if (nativeTempletProcesser != null) {
            nativeTempletProcesser.startVideo();
        }
    }

    //   视频激励
    public void rewardApi(ViewGroup view_ad_container, String appId, String reqslot, String reqid, SelfApiListener apiListener, WmRewardListener wmRewardListener, boolean is_send, String total_num, String seq) {
        // Same two-id rule. With any other count no listener is registered and no view group is
        // added.
        String[] appIds = appId.split(",");
        if (appIds != null && appIds.length == 2) {
            LogUtils.d("WmRewordViewUtil", "bannerApi:   " + appId);
            // The listener is not handed to the view group. It goes into ImageRewardListenerUtil,
            // and this happens before WMRewardViewGroup is constructed.
            ImageRewardListenerUtil.setImageRewardListener(new ImageRewardListener() {
                @Override
                public void onAdError(String error) {
                    apiReportAd(reqslot, "-1", reqid, true, total_num, seq);
                    wmRewardListener.onAdError(error);
                }

                @Override
                public void onAdShow() {
                    LogUtils.d("WmRewordViewUtil", "onAdShow: ");
                    // Sent regardless of is_send, before the caller's onAdShow.
                    apiReportAd(reqslot, "1", reqid, true, total_num, seq);
                    wmRewardListener.onAdShow();
                }

                // Completion, close, reward verification and bar click are forwarded unchanged,
                // with no report.
                @Override
                public void onVideoCompleted() {
                    wmRewardListener.onVideoCompleted();
                }

                @Override
                public void onAdClose() {
                    LogUtils.d("WmRewordViewUtil", "onAdClose  关闭啦---");
                    wmRewardListener.onAdClose();
                }

                @Override
                public void onRewardVertify(String reason) {
                    wmRewardListener.onRewardVertify(reason);
                }

                @Override
                public void requestNext() {
                    // The only rewarded path that honours is_send.
                    apiReportAd(reqslot, "-1", reqid, is_send, total_num, seq);
                    apiListener.nextAd();
                }

                @Override
                public void onAdBarClick() {
                    wmRewardListener.onAdBarClick();
                }
            });
            // The view group is not stored, so this class cannot destroy it later. It lives on as
            // a child of the container.
            WMRewardViewGroup viewGroup = new WMRewardViewGroup(activity, appIds[0], appIds[1], reqslot, view_ad_container, reqid);
            view_ad_container.addView(viewGroup);
        }
    }

    //  普通激励视频
    public void rewardOrdinaryApi(ViewGroup view_ad_container, String appId, String reqslot, String reqid, SelfApiListener apiListener,
                                  WmRewardOrdinalListener wmRewardOrdinalListener, boolean is_send, String total_num, String seq) {
        // Same two-id rule as rewardApi. With any other count neither the listener nor the view
        // group is set up.
        String[] appIds = appId.split(",");
        if (appIds != null && appIds.length == 2) {
            LogUtils.d("WMRewardOrdinaryVideoAd", "bannerApi:   " + appId);
            // Registered through ImageRewardOrdinaryListenerUtil, a separate holder from the one
            // used by rewardApi, before the view group is built.
            ImageRewardOrdinaryListenerUtil.setmImageRewardOrdinaryListener(new ImageRewardOrdinaryListener() {
                @Override
                public void onAdError(String msg) {
                    apiReportAd(reqslot, "-1", reqid, true, total_num, seq);
                    wmRewardOrdinalListener.onAdError(msg);
                }

                @Override
                public void onAdShow() {
                    LogUtils.d("WMRewardOrdinaryVideoAd", "onAdShow: ");
                    // Shows and errors are always reported. Clicks, completion and playback
                    // position are only forwarded.
                    apiReportAd(reqslot, "1", reqid, true, total_num, seq);
                    wmRewardOrdinalListener.onAdShow();
                }

                @Override
                public void onAdClick() {
                    wmRewardOrdinalListener.onAdClick();
                }

                @Override
                public void onVideoCompleted() {
                    wmRewardOrdinalListener.onVideoCompleted();
                }

                @Override
                public void onAdCurrentPosition(long position) {
                    // The playback position is forwarded as is, with no scaling.
                    wmRewardOrdinalListener.onAdCurrentPosition(position);
                }

                @Override
                public void requestNext() {
                    apiReportAd(reqslot, "-1", reqid, is_send, total_num, seq);
                    apiListener.nextAd();
                }
            });
            // Like the rewarded view group, this one is not kept in a field.
            WMRewardOrdinaryViewGroup wmRewardOrdinaryViewGroup = new WMRewardOrdinaryViewGroup(activity, appIds[0], appIds[1], reqslot, view_ad_container, reqid);
            view_ad_container.addView(wmRewardOrdinaryViewGroup);
        }
    }

    //启动广告  对广告进行api处理
    public void splashApi(final Activity activity, final ViewGroup view_ad_container, final String appId, final String reqslot, final String reqid, final SelfApiListener adListener, final WmAdListener mSplashListener, boolean is_send, String total_num, String seq) {
        // The activity parameter shadows the field, so the splash ad is built with the activity
        // passed here.
        LogUtils.d("WMSplashad  appIdA", appId);
        // Built before the appId check. If appId does not split into two ids, this listener is
        // never used and no callback fires.
        SplashParentIBiz splashParentIBiz = new SplashParentIBiz() {

            //启动广告成功
            @Override
            public void onSuccess() {
                LogUtils.d("WMSplashad  splashApi", "onSuccess");
                // Reported before the caller is told the ad is present, and sent regardless of
                // is_send.
                apiReportAd(reqslot, "1", reqid, true, total_num, seq);
                mSplashListener.onWmAdPresent();
            }

            //启动广告点击
            @Override
            public void onClicked() {
                mSplashListener.onWmAdClick();
            }

            //启动广告dismiss
            @Override
            public void onDismiss() {
                // Dismiss, click and tick are forwarded without any report.
                mSplashListener.onWmAdDismissed();
            }

            //启动广告onTick
            @Override
            public void onTick(long millisUntilFinished) {
                // Passes the remaining milliseconds straight through.
                mSplashListener.onWmAdTick(millisUntilFinished);
            }

            //启动广告失败
            @Override
            public void onFailed(String msg) {
                LogUtils.d("WMSplashad  splashApi", "onFailed" + msg);
                apiReportAd(reqslot, "-1", reqid, true, total_num, seq);
                mSplashListener.onWmAdfailed(msg);
            }

            //启动广告下一个
            @Override
            public void nextAd() {
                LogUtils.d("WMSplashad  nextAd", "nextAd");
                // The only splash report that honours is_send. The caller's adListener then moves
                // on to the next source.
                apiReportAd(reqslot, "-1", reqid, is_send, total_num, seq);
                adListener.nextAd();
            }

        };
        LogUtils.d("WMSplashad  appId", appId);
        String[] split = appId.split(",");
        // Same two-id rule as the other formats.
        if (split != null && split.length == 2) {
            LogUtils.d("WMSplashad  split", split.toString());
            // The SplashHeadAd object is not kept, so this processor holds no handle to it after
            // construction.
            new SplashHeadAd(activity, view_ad_container, split[0], split[1], splashParentIBiz, reqslot, reqid);
        }
    }

    // 插屏广告
    public WMSelfInterstitialAd topupApi(String appId, String reqslot, String reqid, SelfApiListener apiListener, AbsInterstitialADListener wmListener, boolean is_send, String total_num, String seq) {
        // When appId does not split into two ids, no new ad is built and the method returns
        // whatever the field already holds. That is null if no valid call has happened yet, or the
        // ad from an earlier valid call with that call's ids and listener.
        String[] split = appId.split(",");
        LogUtils.d("InterstitialWmAD", "topupApi  " + appId + "  " + reqslot + " " + reqid);
        if (split != null && split.length == 2) {
            // Built on each valid call, so the ad and its reports use this call's ids, reqslot and
            // reqid.
            wmInterstitialAd = new WMSelfInterstitialAd(activity, split[0], split[1], reqslot, reqid);
            // The listener is attached before the ad is returned, so the caller gets an ad already
            // wired to report and forward.
            wmInterstitialAd.setWmInterstitialAdListener(new WmInterstitialAdListener() {
                @Override
                public void onAdClick() {
                    // wmListener may be null, so every forward to it is guarded. apiListener is
                    // not guarded in onNext.
                    if (null != wmListener) {
                        wmListener.onADClicked();
                    }
                }

                @Override
                public void onAdFailed(String msg) {
                    LogUtils.d("InterstitialWmAD", "onAdFailed  " + msg);
                    // Failures are reported whether or not wmListener is null.
                    apiReportAd(reqslot, "-1", reqid, true, total_num, seq);
                    if (null != wmListener) {
                        wmListener.onNoAd(msg);
                    }
                }

                @Override
                public void onAdShow() {
                    LogUtils.d("InterstitialWmAD", "onAdShow");
                    // The show report does not depend on wmListener either. Only the forward is
                    // guarded.
                    apiReportAd(reqslot, "1", reqid, true, total_num, seq);
                    if (null != wmListener) {
                        wmListener.onAdOpen();
                    }
                }

                @Override
                public void onAdDismissed() {
                    if (null != wmListener) {
                        wmListener.onAdDismiss();
                    }
                }

                @Override
                public void onAdReceived() {
                    LogUtils.d("InterstitialWmAD", "onAdReceived");
                    // Receiving the ad is logged and forwarded but not reported. Only show,
                    // failure and hand-off produce reports.
                    if (null != wmListener) {
                        wmListener.onReceive();
                    }
                }

                // Hand-off goes to apiListener only; wmListener is not called.
                @Override
                public void onNext() {
                    LogUtils.d("InterstitialWmAD", "onNext");
                    apiReportAd(reqslot, "-1", reqid, is_send, total_num, seq);
                    apiListener.nextAd();
                }
            });
        }
        // Returns the field, not a local variable, which is why an invalid appId still returns the
        // earlier ad.
        return wmInterstitialAd;
    }

}
