package com.talnobex.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.talnobex.common.AbstractWMExpressSDKProcessor;
import com.talnobex.common.WmExpressAdListener;

import java.util.List;

/**
 * 广点通模板Adapter
 * 
 */
public class TengxunWMExpressSDKProcesser extends AbstractWMExpressSDKProcessor {

    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView adView;//模板广告视图信息类

    public TengxunWMExpressSDKProcesser(Activity activity) {
        super(activity);
    }

    //模板广告样式
    @Override
    public void nativeExpressAd(final ViewGroup adContainer, String appid, String nativeSdkProcesser, final WmExpressAdListener listener) {
        // 宽度撑满(-1)，高度自适应(-2)
        nativeExpressAD = new NativeExpressAD(activity, new ADSize(-1,
                -2), appid, nativeSdkProcesser, new NativeExpressAD.NativeExpressADListener() {
            //广告加载成功，可在此回调中进行渲染操作。
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // Only the first view is used, since loadAD(1) below asks for one ad. render() is
                // called before addView, and a failed render is reported through onRenderFail.
                // The view of an earlier load is destroyed and leaves the container first.
                onDestroy();
                adContainer.removeView(adView);
                adView = adList.get(0);
                adView.render();
                adContainer.addView(adView);
            }
            //广告渲染失败
            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // A render failure goes to the listener as no-ad, so callers handle load and
                // render failures through one callback.
                listener.onNoAD("渲染失败");
            }
            //广告曝光
            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                listener.onADExposure();
            }
            //广告点击
            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                listener.onADClicked();
            }
            //广告关闭
            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                listener.onADClosed();
            }
            //没有广告
            @Override
            public void onNoAD(AdError adError) {
                listener.onNoAD(adError.getErrorCode()+" : "+adError.getErrorMsg());
            }
            // Overlay, render-success and leave-app events are not passed on to the listener.
            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }
            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }
            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }
            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });

        // 视频广告的自动播放策略及静音设置
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true).build();
        nativeExpressAD.setVideoOption(videoOption);
        // The video option must be set before this call. One ad is requested.
        nativeExpressAD.loadAD(1);
    }

    //模板广告关闭
    private void onDestroy() {
        // adView is assigned only after a successful load, so it can still be null here. Called
        // when a later load replaces it.
        if (adView != null) {
            adView.destroy();
        }
    }
}
