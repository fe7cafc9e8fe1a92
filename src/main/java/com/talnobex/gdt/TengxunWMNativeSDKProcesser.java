/*
 * Wraps the SDK's NativeAD behind NativeWmResponse. nativeAd requests one ad, and on load it turns
 * each returned NativeADDataRef into an anonymous response that passes text and image requests
 * through to that item. Click and exposure calls on a response go to the SDK item first and are
 * then recorded through NativeUpLoad. Load errors and item errors call errorUpload before the
 * listener hears of them. The listener may be null, but nativeUpLoad must be non-null, since it is
 * used without a check.
 */
package com.talnobex.gdt;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.talnobex.common.AbstractWMNativeSDKProcessor;
import com.talnobex.common.NativeUpLoad;
import com.talnobex.common.NativeWmResponse;
import com.talnobex.common.WmNativeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 广点通原生API Adapter
 */
public class TengxunWMNativeSDKProcesser<T> extends AbstractWMNativeSDKProcessor {

    public TengxunWMNativeSDKProcesser(Activity activity){
        super(activity);

    }

    @Override
    public void nativeAd(String strAppid, String strPosid, final WmNativeListener listener, final NativeUpLoad nativeUpLoad) {
        // 拉取广告
        NativeAD nad = new NativeAD(activity,strAppid,strPosid, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                // A new list is built for each load and handed whole to onNativepresent. An empty
                // list from the SDK yields an empty list for the listener.
                final List<NativeWmResponse> nativeWmResponseList=new ArrayList<NativeWmResponse>();
                for(final NativeADDataRef nativeADDataRef:list){
                    NativeWmResponse nativeWmResponse = new NativeWmResponse() {
                        @Override
                        public String getDesc() {
                            return nativeADDataRef.getDesc();
                        }
                        @Override
                        public String getTitle() {
                            return nativeADDataRef.getTitle();
                        }
                        @Override
                        public void onClick(View view) {
                            nativeADDataRef.onClicked(view);
                            nativeUpLoad.clickUpload();
                        }
                        @Override
                        public void onExposured(View view) {
                            nativeADDataRef.onExposured(view);
                            nativeUpLoad.showUpload();
                        }
                        @Override
                        public String getIconUrl() {
                            return nativeADDataRef.getIconUrl();
                        }
                        @Override
                        public String getImgUrl() {
                            return nativeADDataRef.getImgUrl();
                        }
                        // Win and click URLs, the view and all video fields are not taken from
                        // NativeADDataRef here and return null, so callers must handle null.
                        @Override
                        public List<String> getWinUrls() {
                            return null;
                        }
                        @Override
                        public List<String> getClickUrls() {
                            return null;
                        }
                        @Override
                        public List<String> getImageList() {
                            return nativeADDataRef.getImgList();
                        }
                        @Override
                        public View getView() {
                            return null;
                        }
                        @Override
                        public String getVideoUrl() {
                            return null;
                        }
                        @Override
                        public String getVideoEndImgurl() {
                            return null;
                        }
                        @Override
                        public String getVideoPreImgurl() {
                            return null;
                        }
                    };
                    nativeWmResponseList.add(nativeWmResponse);
                }
                if(listener!=null){
                    listener.onNativepresent(nativeWmResponseList);
                }


            }
            @Override
            public void onNoAD(AdError adError) {
                // The failure is recorded by errorUpload even when no listener is set.
                nativeUpLoad.errorUpload();
                if(listener!=null){
                    listener.onNativeFail(adError.getErrorMsg());
                }

            }
            // Status changes of an item are ignored.
            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
            }
            @Override
            public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                // Same reporting as onNoAD, but for an error on a single loaded item.
                nativeUpLoad.errorUpload();
                if(listener!=null){
                    listener.onNativeFail(adError.getErrorMsg());
                }
            }
        });
        // Requests one ad. Results arrive later through the listener above.
        nad.loadAD(1);

    }


}
