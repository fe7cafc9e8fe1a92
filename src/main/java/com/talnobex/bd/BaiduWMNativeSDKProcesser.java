package com.talnobex.bd;

import android.app.Activity;
import android.view.View;

import com.baidu.a.a.a_2;
import com.baidu.a.a.d;
import com.baidu.a.a.e;
import com.baidu.a.a.f;
import com.baidu.mobads.c_2;
import com.talnobex.common.AbstractWMNativeSDKProcessor;
import com.talnobex.common.NativeUpLoad;
import com.talnobex.common.NativeWmResponse;
import com.talnobex.common.WmNativeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts each native ad from the a_2 callback into a NativeWmResponse for the wrapper listener.
 * Getters with no source here return null.
 */
public class BaiduWMNativeSDKProcesser extends AbstractWMNativeSDKProcessor {

    public BaiduWMNativeSDKProcesser(Activity activity) {
        super(activity);
    }

    @Override
    public void nativeAd(String appId, String abSolId, final WmNativeListener wmNativeListener, final NativeUpLoad nativeUpLoad) {
        // Runs with the same activity and appId before the a_2 instance is built.
        c_2.a(activity, appId);
        a_2 baiduNative = new a_2(activity, abSolId, new a_2.a_3() {

            @Override
            public void onNativeFail(d error) {
                // The error upload always happens, even when no listener was given. It also
                // happens before the listener is told.
                nativeUpLoad.errorUpload();
                if (wmNativeListener != null) {
                    wmNativeListener.onNativeFail(error.toString());
                }
            }

            @Override
            public void onNativeLoad(List<e> nativeResponses) {
                // There is one wrapper per returned ad, in the same order. An empty result still
                // delivers an empty list to the listener.
                List<NativeWmResponse> list = new ArrayList<NativeWmResponse>();
                for (final e ad : nativeResponses) {
                    NativeWmResponse wmResponse = new NativeWmResponse() {

                        // Clicks, wins, video URLs and the view are never filled for this source,
                        // so callers must accept null from these getters.
                        @Override
                        public List<String> getClickUrls() {
                            return null;
                        }

                        @Override
                        public String getDesc() {
                            return ad.b();
                        }

                        @Override
                        public String getIconUrl() {
                            return ad.c();
                        }

                        @Override
                        public List<String> getImageList() {
                            return ad.e();
                        }

                        @Override
                        public String getImgUrl() {
                            return ad.d();
                        }

                        @Override
                        public String getTitle() {
                            return ad.a();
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
                            // Passes the view to the ad first, then records the click upload.
                            ad.b(view);
                            nativeUpLoad.clickUpload();
                        }

                        @Override
                        public void onExposured(View view) {
                            // Records the show upload before passing the view on, the reverse of
                            // the order in onClick.
                            nativeUpLoad.showUpload();
                            ad.a(view);
                        }
                    };
                    list.add(wmResponse);
                }
                if (wmNativeListener != null) {
                    wmNativeListener.onNativepresent(list);
                }
            }
        });
        // The listener was handed to a_2 in its constructor, so it is in place before this request
        // is sent.
        f requestParameters = new f.a_2().a(1).a();
        baiduNative.a(requestParameters);
    }

}
