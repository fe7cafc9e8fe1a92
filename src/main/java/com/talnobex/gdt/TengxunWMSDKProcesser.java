/*
 * Shows splash and banner ads and turns their callbacks into the app's listener types. splash
 * creates a SplashAD on the given container and forwards failure, dismissal, presentation and
 * clicks to WmAdCommonListener. banner builds a BannerView, starts its load and adds it to the
 * container. It keeps the view in bv so that bannerDestroy can release it.
 */
package com.talnobex.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.talnobex.common.AbstractWMSDKProcessor;
import com.talnobex.common.WmAdCommonListener;
import com.talnobex.common.WmBannerListener;

/**
 * @describe 广点通开屏及Banner Adapter
 */
public class TengxunWMSDKProcesser extends AbstractWMSDKProcessor {

    private BannerView bv;

    public TengxunWMSDKProcesser(Activity activity) {
        super(activity);
    }

    @Override
    public void splash(Activity activity,final ViewGroup adContainer, String strAppid, String strPosid, final WmAdCommonListener wmAdCommonListener) {
        // The SplashAD is not kept in a field, so results reach the caller only through this
        // listener. It uses the activity parameter rather than the inherited field.
        new SplashAD(activity, adContainer, null, strAppid,strPosid, new SplashADListener() {
            @Override
            public void onNoAD(AdError adError) {
                wmAdCommonListener.onWmAdfailed(adError.getErrorCode()+" : "+adError.getErrorMsg());
            }
            @Override
            public void onADDismissed() {
                wmAdCommonListener.onWmAdDismissed();
            }
            @Override
            public void onADPresent() {
                wmAdCommonListener.onWmAdPresent();
            }
            @Override
            public void onADClicked() {
                wmAdCommonListener.onWmAdClick();
            }
            @Override
            public void onADTick(long millisUntilFinished) {

            }
            @Override
            public void onADExposure() {

            }
        },4*1000);
    }

    /**
     * 显示Banner广告
     */

    @Override
    public void banner(ViewGroup adUnit, String strAppid, String strPosid, final WmBannerListener wmBannerListener) {
        // bv holds only the banner from the latest call, and bannerDestroy acts on that one.
        bv = new BannerView(activity,ADSize.BANNER, strAppid, strPosid);
        // 每30秒自动刷新
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener()
        {

            @Override
            public void onNoAD(AdError adError) {
                wmBannerListener.noAd("errorCode:" + adError.getErrorCode() + "errorMessage:" + adError.getErrorMsg());
            }

            @Override
            public void onADReceiv() {
                wmBannerListener.adReceived();
            }

            @Override
            public void onADExposure() {
                // Calls super first to keep the base listener's handling, then notifies
                // wmBannerListener.
                super.onADExposure();
                wmBannerListener.show();
            }

            @Override
            public void onADClicked() {
                super.onADClicked();
                wmBannerListener.onClick();
            }
        });
        bv.loadAD();
        // The view is added to the container right after loadAD starts, before any ad is received.
        adUnit.addView(bv);
    }



    /**
     * 销毁Banner广告
     */
    @Override
    public void bannerDestroy(){
        // 广点通的原生接口手动销毁广告
        if (bv != null){
            bv.destroy();
        }
    }

}
