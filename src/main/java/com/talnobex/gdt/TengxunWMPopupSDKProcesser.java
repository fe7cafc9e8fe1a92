/*
 * Drives an interstitial ad through one held InterstitialAD. topup builds it and wires the SDK
 * callbacks to an AbsInterstitialADListener, after which the caller uses loadAd and showAd.
 * closeAd and destroyAd take it down. showAd, loadAd, closeAd and destroyAd do nothing before the
 * first topup. topupXunfei returns null here.
 */
package com.talnobex.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.talnobex.common.AbsInterstitialADListener;
import com.talnobex.common.AbstractWMPopupSDKProcessor;

/**
 * @describe 广点通插全屏Adapter
 */
public class TengxunWMPopupSDKProcesser extends AbstractWMPopupSDKProcessor {

    private InterstitialAD iad;

    public TengxunWMPopupSDKProcesser(Activity activity) {
        super(activity);
    }

    /**
     * 创建插全屏广告
     */

    @Override
    public InterstitialAD topup(String strAppid, String strPosid, final AbsInterstitialADListener absInterstitialADListener) {

        // Each topup call closes, destroys and replaces iad. showAd, loadAd, closeAd and destroyAd
        // always act on the most recent one.
        destroyAd();
        iad = new InterstitialAD(activity, strAppid, strPosid);
        iad.setADListener(new InterstitialADListener() {

            @Override
            public void onNoAD(AdError adError) {
                if(absInterstitialADListener !=null){
                    // Combines the SDK message and code into one string for onNoAd.
                    absInterstitialADListener.onNoAd("error meggage"+adError.getErrorMsg()+" error code"+adError.getErrorCode());
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            // The listener sees exposure as the ad opening, since onADOpened is left empty.
            @Override
            public void onADExposure() {
                if(absInterstitialADListener !=null){
                    absInterstitialADListener.onAdOpen();
                }
            }

            @Override
            public void onADClosed() {
                if(absInterstitialADListener !=null){
                    absInterstitialADListener.onAdDismiss();
                }
            }

            @Override
            public void onADClicked() {
                if(absInterstitialADListener !=null){
                    absInterstitialADListener.onADClicked();
                }
            }

            // onReceive tells the caller that loadAd has delivered an ad, so showAd can follow.
            @Override
            public void onADReceive() {
                if(absInterstitialADListener !=null){
                    absInterstitialADListener.onReceive();
                }
            }

            @Override
            public void onADOpened() {

            }
        });
        // Returned so the caller can also use the SDK object directly. The same object stays in
        // iad.
        return iad;
    }

    @Override
    public Object topupXunfei(ViewGroup adUnit, String xunfeiSdkProcesser, String posId, AbsInterstitialADListener absInterstitialADListener) {
        return null;
    }

    /**
     * 显示全屏广告
     *
     */
    @Override
    public void showAd() {
        if( iad != null ){
            // Shown as a popup window, the same window that closeAd and destroyAd close.
            iad.showAsPopupWindow();
        }
    }

    @Override
    public void loadAd(){
        if( iad != null ){
            iad.loadAD();
        }
    }



    /**
     * 关闭广告
     */
    @Override
    public void closeAd(){
        if(iad!=null){
            iad.closePopupWindow();
        }
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroyAd(){
        // Closes the popup window before destroying the ad. iad keeps its reference afterward.
        if( iad != null ){
            iad.closePopupWindow();
            iad.destroy();
        }
    }


}
