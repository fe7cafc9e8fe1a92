/*
 * Fetches one native ad and hands it to a listener. The constructor starts an address lookup. Once
 * that lookup succeeds or fails, a main-thread message posts a gzip-compressed JSON ad request. A
 * successful reply fills the instance fields, saves any install tracking URLs to
 * SharedPreferences, and delivers one response object through onNativeLoad. Any error or non-zero
 * error code calls the listener's next() instead. The response object's onExposured must be called
 * before onClick, because onClick reads the view that onExposured stores.
 */
package com.talnobex.allmodules.ssp.nativead;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.talnobex.allmodules.bean.ApiBean;
import com.talnobex.allmodules.bean.IPBean;
import com.talnobex.allmodules.bean.RequestBean;
import com.talnobex.allmodules.helper.LogUtils;
import com.talnobex.allmodules.okhttp.OkHttpUtils;
import com.talnobex.allmodules.okhttp.callback.ByteCallback;
import com.talnobex.allmodules.okhttp.callback.StringCallback;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.allmodules.util.GZIPUtils;
import com.talnobex.allmodules.util.RequestJson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class WmNative {
    private final static String TAG = "WmNative";
    private View view;
    private WmSelfNativeListener listener;
    private Activity activity;
    private String appId, sign, posId, requestId;
    /**
     * Touch-down and touch-up coordinates, public so the caller can set them. They stay at -999
     * until set and are passed unchanged to Constant.clickEvent on a click.
     */
    public float dX = -999, dY = -999,uX = -999,uY = -999;
    /**
     * These stay null until loadUrl runs on a successful response. onClick and onExposured check
     * for null before firing any URL.
     */
    private List<String> clickUrls, win_notice_url, downloadUrl, downloadedUrl;
    /**
     * Starts empty rather than null, so onClick's TextUtils.isEmpty check treats it as having no
     * deep link.
     */
    private String deepLink = "";
    private String clickPage, clientIp;
    private int interactionType;

    public WmNative(Activity activity, String appId, String sign, String posId,
                    String requestId, WmSelfNativeListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.appId = appId;
        this.sign = sign;
        this.posId = posId;
        this.requestId = requestId;
        // The lookup is asynchronous, so the constructor returns before any ad request is made.
        // The request follows later through mHandler.
        runIp();
    }

    /**
     * Catches and reports any exception from the click handling, so a failed landing page or
     * deep-link launch never reaches the caller's onClick.
     */
    private void clickLoadPage(String deepLink, String clickPage) {
        try {
            Constant.clickEvent(deepLink, clickPage, activity, interactionType, dX,
                    dY, uX, uY, downloadUrl, downloadedUrl);
        } catch (Exception e) {
            e.printStackTrace();
            if (e != null) {
                Constant.exReport(e.toString());
            }
        }
    }

    /**
     * Builds the request body from the device context and clientIp, gzips the JSON and posts it as
     * raw bytes. Every failure path ends in reflux, which moves the listener on through next().
     */
    private void getNativeData(final String appId, final String sign, final String posId, final String
            requestId) {
        RequestJson requestJson = new RequestJson();
        // clientIp carries the address from runIp(), and it is set before message 0 is sent.
        RequestBean requestBean = requestJson.getRequestJson(activity, appId, sign, posId, clientIp,
                null);
        String jsonStr = new Gson().toJson(requestBean);
        byte[] solidContent = GZIPUtils.compress(jsonStr);
        LogUtils.d(TAG, "solidContent    " + solidContent);
        OkHttpUtils
                .postByte().addHeader("Accept-Encoding", "gzip").addHeader("Content-Encoding",
                "gzip")
                .url(Constant.baseApi + Constant.getAdTwo + requestId + ".api").content(solidContent)
                .build()
                .connTimeOut(450).readTimeOut(450)
                .execute(new ByteCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.d(TAG, "v1.api solidContent onError   " + e.toString());
                        if (e != null) {
                            reflux(e.toString());
                        }
                    }

                    @Override
                    public void onResponse(byte[] response, int id) {

                        try {
                            // The reply is expected to be gzip. An unzip or JSON failure throws,
                            // and the catch below turns it into reflux.
                            ApiBean apiBean = new Gson().fromJson(new String(GZIPUtils.unZip(response),
                                    "utf-8"),
                                    ApiBean.class);
                            ApiBean.WxadBean wxad = apiBean.getWxad();
                            LogUtils.d(TAG, "v2.api    solidContent onResponse   " + apiBean.getError_code() + "  " + apiBean.getRequest_id());
                            // Only error code 0 with a non-null ad counts as success. For example,
                            // a reply with error code 5 calls reflux("5"), which calls
                            // listener.next().
                            if (apiBean.getError_code() == 0 && wxad != null) {
                                // loadUrl must run before nativeWm, because the response's onClick
                                // and onExposured read the fields it sets.
                                loadUrl(wxad);
                                nativeWm(apiBean);
                            }else {
                                reflux(apiBean.getError_code()+"");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            reflux(e.toString());
                        }
                    }
                });
    }

    /**
     * Copies the ad's tracking lists, interaction type, landing page and deep link into fields.
     * Any of these may be null, depending on the reply.
     */
    private void loadUrl(ApiBean.WxadBean wxad) {
        clickUrls = new ArrayList<>();
        downloadUrl = wxad.getDownload_track_urls();
        downloadedUrl = wxad.getDownloaded_track_urls();
        win_notice_url = wxad.getWin_notice_url();
        interactionType = wxad.getInteraction_type();
        clickPage = wxad.getLanding_page_url();
        deepLink = wxad.getDeep_link();
        clickUrls = wxad.getClick_url();
        List<String> installed_track_urls = wxad.getInstalled_track_urls();
        String app_package = wxad.getApp_package();
        //商户应用包名存到sf
        if (app_package != null && installed_track_urls != null && installed_track_urls.size() > 0) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("wm_brand_name",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt("installed_track_urls_size", installed_track_urls.size());
            for (int i = 0; i < installed_track_urls.size(); i++) {
                edit.putString("installed_track_urls" + i, installed_track_urls.get(i));
            }
            edit.putString("brand_name", app_package);
            edit.commit();
        }
    }

    /**
     * Wraps the ad in an anonymous response whose getters read straight from wxad. Exposure and
     * click reporting use the fields filled by loadUrl.
     */
    private void nativeWm(ApiBean apiBean) {
        final ApiBean.WxadBean wxad = apiBean.getWxad();
        LogUtils.d(TAG,"nativeWm-- "+new Gson().toJson(wxad));
        NativeWmSelfResponse response = new NativeWmSelfResponse() {

            @Override
            public String description() {
                return wxad.getDescription();
            }

            @Override
            public String getAdTitle() {
                return wxad.getAd_title();
            }

            @Override
            public int getAppSize() {
                return wxad.getApp_size();
            }

            @Override
            public String getBrandName() {
                return wxad.getBrand_name();
            }

            @Override
            public List<String> getClickImgList() {
                return wxad.getClick_url();
            }

            @Override
            public int getCreativeType() {
                return wxad.getCreative_type();
            }

            @Override
            public String getIconSrc() {
                return wxad.getIcon_src();
            }

            @Override
            public String getImageSrc() {
                // A missing image source yields a single space rather than null.
                return wxad.getImage_src() == null ? " " : wxad.getImage_src();
            }

            @Override
            public int getInteractionType() {
                return wxad.getInteraction_type();
            }

            @Override
            public String getLanding_page_url() {
                return wxad.getLanding_page_url();
            }

            @Override
            public int getMaterialHeight() {
                return wxad.getMaterial_height();
            }

            @Override
            public int getMaterialWidth() {
                return wxad.getMaterial_width();
            }

            @Override
            public String getVideoEndImgurl() {
                // The three video getters return data only when a video exists with v_type 1.
                // Otherwise they return an empty string.
                ApiBean.Video video = wxad.getVideo();
                if (video != null && video.getV_type() == 1) {
                    return video.getExt().getEndimgurl();
                }
                return "";
            }

            @Override
            public String getVideoPreImgurl() {
                ApiBean.Video video = wxad.getVideo();
                if (video != null && video.getV_type() == 1) {
                    return video.getExt().getPreimgurl();
                }
                return "";
            }

            @Override
            public String getVideoUrl() {
                ApiBean.Video video = wxad.getVideo();
                if (video != null && video.getV_type() == 1) {
                    return video.getV_url();
                }
                return "";

            }

            @Override
            public List<String> getWinNoticeImgList() {
                return wxad.getWin_notice_url();
            }

            @Override
            public void onClick(View view) {
                // The view is set only by onExposured. A click before exposure is just logged, and
                // no tracking or navigation happens.
                if (WmNative.this.view == null) {
                    Log.d(TAG, "onClicked: 必须先调用曝光接口");
                } else {

                    // Each click URL gets its own GET. Both callbacks are empty, so results and
                    // errors are ignored.
                    if (clickUrls != null && !clickUrls.isEmpty()) {
                        for (int i = 0; i < clickUrls.size(); i++) {
                            OkHttpUtils.get().url(clickUrls.get(i)).build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                }
                            });
                        }
                    }
                    // Nothing opens without a landing page. When a landing page exists, an empty
                    // deep link is passed as "".
                    if (!TextUtils.isEmpty(clickPage)) {
                        if (TextUtils.isEmpty(deepLink)) {
                            clickLoadPage("", clickPage);
                        } else {
                            clickLoadPage(deepLink, clickPage);
                        }
                    }
                }

            }

            @Override
            public void onExposured(View view) {
                // Nothing guards against repeats, so each call to onExposured sends every win
                // notice URL again.
                WmNative.this.view = view;
                if (win_notice_url != null && !win_notice_url.isEmpty()) {
                    for (int i = 0; i < win_notice_url.size(); i++) {
                        OkHttpUtils.get().url(win_notice_url.get(i)).build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {
                            }
                        });
                    }
                }
            }

        };

        List<NativeWmSelfResponse> materialBeans = new ArrayList<>();
        materialBeans.add(response);
        // The ad always arrives as a single-element list.
        listener.onNativeLoad(materialBeans);
    }

    /**
     * Callbacks for the outcome of the load. In the code here, failures are reported through
     * next().
     */
    public interface WmSelfNativeListener {

        void onNativeLoad(List<NativeWmSelfResponse> ads);

        void onNativeFail(String error);

        void next();
    }

    /**
     * The message passed in is not used. This method only logs and calls next() when a listener is
     * set.
     */
    private void reflux(String s) {
        Log.d(TAG, "reflux: ");
        if (listener != null) {
            listener.next();
        }
    }

    /**
     * Looks up the client address and then triggers the ad request. Both callbacks end by sending
     * message 0, so the request is made whether the lookup succeeds or fails.
     */
    private void runIp() {
        OkHttpUtils.get().url(Constant.NetworkAddress).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // The fallback applies only if no address was set earlier.
                if (TextUtils.isEmpty(clientIp)) {
                    clientIp = "203.0.113.10";
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    response = response.substring(response.indexOf("{"), response.indexOf("}") + 1);
                    IPBean ipBean = new Gson().fromJson(response, IPBean.class);
                    if (ipBean != null) {
                        clientIp = ipBean.getCip();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e != null) {
                        Constant.exReport(e.toString());
                    }
                } finally {
                    // Runs in finally, so a parse error still leads to a fallback address and to
                    // the ad request.
                    if (TextUtils.isEmpty(clientIp)) {
                        clientIp = "203.0.113.10";
                    }
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    /**
     * Field initializers run before the constructor body, so this handler already exists when
     * runIp() is called. Its no-arg constructor binds it to the constructing thread's Looper, so
     * getNativeData runs on that thread and not on the network callback's.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                getNativeData(appId, sign, posId, requestId);
                // Clears any extra message 0 still queued, so one lookup triggers at most this one
                // request.
                removeMessages(0);
            }
        }
    };
}
