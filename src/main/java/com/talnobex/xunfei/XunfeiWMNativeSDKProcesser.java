/*
 * Loads native ads from the iFlytek SDK and hands them to the caller as NativeWmResponse objects.
 * Each NativeADDataRef returned is wrapped in an adapter that reads its title, subtitle, icon,
 * image and image list straight from the SDK object on every getter call. The adapter forwards
 * exposure and click both to the SDK object and to the NativeUpLoad reporter. A failed load is
 * reported to NativeUpLoad first and then to the listener with the SDK message.
 */
package com.talnobex.xunfei;

import android.app.Activity;
import android.view.View;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.IFLYNativeListener;
import com.iflytek.voiceads.NativeADDataRef;
import com.talnobex.common.AbstractWMNativeSDKProcessor;
import com.talnobex.common.NativeUpLoad;
import com.talnobex.common.NativeWmResponse;
import com.talnobex.common.WmNativeListener;

import java.util.ArrayList;
import java.util.List;

public class XunfeiWMNativeSDKProcesser extends AbstractWMNativeSDKProcessor {

    public XunfeiWMNativeSDKProcesser(Activity activity) {
        super(activity);
    }

    /**
     * Replaced on each nativeAd call, so only the latest request is held.
     */
    private IFLYNativeAd nativeAd;

    @Override
    public void nativeAd(String mAppId, String mAdId, final WmNativeListener listener, final NativeUpLoad nativeUpLoad) {
        nativeAd = new IFLYNativeAd(activity, mAdId, new IFLYNativeListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                List<NativeWmResponse> responses = new ArrayList<>();
                // An empty list still reaches the listener, as an empty response list.
                for (final NativeADDataRef ad : list) {
                    NativeWmResponse r = new NativeWmResponse() {
                        @Override
                        public String getTitle() {
                            return ad.getTitle();
                        }

                        @Override
                        public String getDesc() {
                            return ad.getSubTitle();
                        }

                        @Override
                        public String getIconUrl() {
                            return ad.getIcon();
                        }

                        @Override
                        public String getImgUrl() {
                            return ad.getImage();
                        }

                        @Override
                        public List<String> getImageList() {
                            return ad.getImgUrls();
                        }

                        // Fields with no counterpart in the SDK object return null, so callers
                        // must accept null win and click URLs, view and video data.
                        @Override
                        public List<String> getWinUrls() {
                            return null;
                        }

                        // The SDK object is told first, then the reporter; both use the view the
                        // caller passes in.
                        @Override
                        public void onExposured(View v) {
                            ad.onExposured(v);
                            nativeUpLoad.showUpload();
                        }

                        @Override
                        public void onClick(View v) {
                            ad.onClicked(v);
                            nativeUpLoad.clickUpload();
                        }

                        @Override
                        public View getView() {
                            return null;
                        }

                        @Override
                        public List<String> getClickUrls() {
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
                    responses.add(r);
                }

                if (listener != null) {
                    listener.onNativepresent(responses);
                }
            }

            @Override
            public void onAdFailed(AdError adError) {
                nativeUpLoad.errorUpload();
                if (listener != null) {
                    listener.onNativeFail(adError.getMessage());
                }
            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
        nativeAd.setParameter("appid", mAppId);
        // Requests one ad, and the appid parameter has to be set before this call.
        nativeAd.loadAd(1);
    }


}
