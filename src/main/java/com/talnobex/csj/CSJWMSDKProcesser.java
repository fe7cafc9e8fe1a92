/*
 * Loads splash and banner ads into containers the caller supplies and turns SDK callbacks into
 * calls on the app's listeners. One lazily created TTAdNative serves both methods, so the appId of
 * whichever method runs first fixes it. splash adds the splash view and reports dismissal after a
 * click, skip or time-over. banner replaces the group's content with the loaded banner.
 * initAdSolot picks the preferred image size for each kind of ad.
 */
package com.talnobex.csj;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.talnobex.common.AbstractWMSDKProcessor;
import com.talnobex.common.WmAdCommonListener;
import com.talnobex.common.WmBannerListener;
import com.talnobex.csj.util.SizeSet;
import com.talnobex.csj.util.TTAdManagerHolder;

/**
 * 开屏及横幅SDK解析业务执行类
 */

public class CSJWMSDKProcesser extends AbstractWMSDKProcessor {

    private TTAdNative mTTAdNative;
    private boolean mHasLoaded;

    private WmBannerListener wmBannerListener;

    /**
     * new Handler() binds to the Looper of the thread that constructs it, so the processor must be
     * built on a thread that has one, normally the main thread. The delayed dismissal runs there.
     */
    private Handler mHandler = new Handler();

    public CSJWMSDKProcesser(Activity activity) {
        super(activity);
    }

    @Override
    public void splash(Activity activity, final ViewGroup container, String appId, String posId, final WmAdCommonListener listener) {
        if (mTTAdNative == null) {
            // Uses the splash method's activity argument, not the field, when creating the shared
            // instance.
            mTTAdNative = TTAdManagerHolder.getInstance(activity, appId).createAdNative(activity);
        }

        AdSlot adSlot = initAdSolot(posId, 0);
        // The final argument, 4000 ms, limits the load; if it expires, onTimeout reports failure
        // as "Timeout".
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                listener.onWmAdfailed(s);
            }

            @Override
            public void onTimeout() {
                listener.onWmAdfailed("Timeout");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                View splashView = ad.getSplashView();
                container.addView(splashView);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    private boolean dismissed;

                    @Override
                    public void onAdClicked(View view, int type) {
                        listener.onWmAdClick();
                        // A click reports dismissed 2000 ms later; a skip or time-over after the
                        // click reports nothing more.
                        dismissed = true;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onWmAdDismissed();
                            }
                        }, 2000);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onWmAdPresent();
                    }

                    @Override
                    public void onAdSkip() {
                        if (!dismissed) {
                            listener.onWmAdDismissed();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (!dismissed) {
                            listener.onWmAdDismissed();
                        }
                    }
                });

            }
        }, 4000);
    }

    @Override
    public void banner(final ViewGroup viewGroup, String appId, String posId, final WmBannerListener wmBannerListener) {
        // Kept only so that bannerDestroy can answer this listener.
        this.wmBannerListener = wmBannerListener;
        if (mTTAdNative == null) {
            mTTAdNative = TTAdManagerHolder.getInstance(activity, appId).createAdNative(activity);
        }

        AdSlot adSlot = initAdSolot(posId, 1);

        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int i, String s) {
                wmBannerListener.noAd(s);
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ad) {
                // A null ad or view ends silently: the listener gets neither adReceived nor noAd.
                if (ad == null)
                    return;
                View bannerView = ad.getBannerView();
                if (bannerView == null)
                    return;

                // Banner rotation interval: 30 * 1000 = 30000 ms.
                ad.setSlideIntervalTime(30 * 1000);
                // Clearing the group first keeps exactly one banner in it across repeated loads.
                viewGroup.removeAllViews();
                viewGroup.addView(bannerView);
                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        wmBannerListener.onClick();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // adReceived fires when the SDK reports the banner as shown, not when it
                        // loads.
                        wmBannerListener.adReceived();
                    }
                });
                ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s) {
                        // Choosing a dislike reason hides the whole group, not just the banner
                        // view.
                        viewGroup.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    @Override
    public void bannerDestroy() {
        // Nothing is released; the listener is told that destruction is unsupported. Before banner
        // has run there is no listener, so nothing happens.
        if (wmBannerListener != null)
            wmBannerListener.noAd("此需求方暂不支持销毁");
    }

    /**
     * Same mapping as in the popup processor: type 0 gives the SizeSet splash size, 1 the banner
     * size, 3 the popup size, and any other type 640x100. splash passes 0 and banner passes 1.
     */
    private AdSlot initAdSolot(String posId, int type) {
        int w = 640;
        int h = 100;
        switch (type) {
            case 0:
                w = SizeSet.splashWidth;
                h = SizeSet.splashHeight;
                break;
            case 1:
                w = SizeSet.bannerWidth;
                h = SizeSet.bannerHeight;
                break;
            case 3:
                w = SizeSet.popWidth;
                h = SizeSet.popHeight;
                break;
        }
        return new AdSlot.Builder()
                .setCodeId(posId)
                .setImageAcceptedSize(w, h)
                .setSupportDeepLink(true)
                .build();
    }
}
