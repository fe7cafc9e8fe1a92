/*
 * Requests native ads from Baidu and turns each returned NativeResponse into a NativeWmResponse
 * for the wrapper. nativeAd sets the app id, builds a BaiduNative with a network listener, then
 * sends one request. The listener either uploads an error record and reports the failure, or wraps
 * every ad and passes the whole list in one onNativepresent call. Each wrapper keeps its ad
 * through the final loop variable, so its getters read that ad when called, and its click and
 * exposure hooks both act on the ad and report through the shared NativeUpLoad. wmNativeListener
 * may be null, but nativeUpLoad is called without a check and must be non-null.
 */
package com.talnobex.bd;

import android.app.Activity;
import android.view.View;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdView;
import com.talnobex.common.AbstractWMNativeSDKProcessor;
import com.talnobex.common.NativeUpLoad;
import com.talnobex.common.NativeWmResponse;
import com.talnobex.common.WmNativeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts each native ad from the BaiduNative callback into a NativeWmResponse for the wrapper listener.
 * Getters with no source here return null.
 */
public class BaiduWMNativeSDKProcesser extends AbstractWMNativeSDKProcessor {

    public BaiduWMNativeSDKProcesser(Activity activity) {
        super(activity);
    }

    @Override
    public void nativeAd(String appId, String abSolId, final WmNativeListener wmNativeListener, final NativeUpLoad nativeUpLoad) {
        // Runs with the same activity and appId before the BaiduNative instance is built.
        AdView.setAppSid(activity, appId);
        BaiduNative baiduNative = new BaiduNative(activity, abSolId, new BaiduNative.BaiduNativeNetworkListener() {

            @Override
            public void onNativeFail(NativeErrorCode error) {
                // The error upload runs before the null check, so a failure is recorded even when
                // no wrapper listener was given.
                nativeUpLoad.errorUpload();
                if (wmNativeListener != null) {
                    // The wrapper receives the error's toString() text, not the NativeErrorCode
                    // itself.
                    wmNativeListener.onNativeFail(error.toString());
                }
            }

            @Override
            public void onNativeLoad(List<NativeResponse> nativeResponses) {
                List<NativeWmResponse> list = new ArrayList<NativeWmResponse>();
                // The wrapped list keeps the SDK's order, and an empty SDK list still leads to an
                // onNativepresent call with an empty list.
                for (final NativeResponse ad : nativeResponses) {
                    // Each anonymous wrapper captures its own ad, so later loop iterations do not
                    // change what an earlier wrapper returns.
                    NativeWmResponse wmResponse = new NativeWmResponse() {

                        @Override
                        public List<String> getClickUrls() {
                            return null;
                        }

                        @Override
                        public String getDesc() {
                            return ad.getDesc();
                        }

                        @Override
                        public String getIconUrl() {
                            return ad.getIconUrl();
                        }

                        @Override
                        public List<String> getImageList() {
                            // getImageList gives the ad's multi-picture URLs, while getImgUrl
                            // below gives its single main image.
                            return ad.getMultiPicUrls();
                        }

                        @Override
                        public String getImgUrl() {
                            return ad.getImageUrl();
                        }

                        @Override
                        public String getTitle() {
                            return ad.getTitle();
                        }

                        @Override
                        public String getVideoEndImgurl() {
                            return null;
                        }

                        @Override
                        public String getVideoPreImgurl() {
                            return null;
                        }

                        @Override
                        public String getVideoUrl() {
                            return null;
                        }

                        @Override
                        public View getView() {
                            return null;
                        }

                        @Override
                        public List<String> getWinUrls() {
                            return null;
                        }

                        @Override
                        public void onClick(View view) {
                            // A click goes to the ad first and is uploaded afterwards.
                            ad.handleClick(view);
                            nativeUpLoad.clickUpload();
                        }

                        @Override
                        public void onExposured(View view) {
                            // Exposure uses the opposite order from onClick: the upload comes
                            // first, then the impression is recorded on the ad with the shown
                            // view.
                            nativeUpLoad.showUpload();
                            ad.recordImpression(view);
                        }
                    };
                    list.add(wmResponse);
                }
                if (wmNativeListener != null) {
                    // Listener misspelling stands as the wrapper interface names it:
                    // onNativepresent is called once per load with all wrapped ads.
                    wmNativeListener.onNativepresent(list);
                }
            }
        });
        // The listener was handed to BaiduNative in its constructor, so it is in place before this request
        // is sent.
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        baiduNative.makeRequest(requestParameters);
    }

}
