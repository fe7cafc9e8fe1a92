/*
 * Holds the ad service endpoint strings, shared settings such as the app id and user agent, and
 * helpers used by all ad types. Exceptions are queued by exReport under a lock and flushed in one
 * POST by errorLoad. clickEvent turns an ad click into a deep link, a download or a landing page
 * and sends tracking requests through track. Coordinate macros in landing and tracking URLs are
 * substituted by replaceMacro.
 */
package com.talnobex.allmodules.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talnobex.allmodules.bean.GetHeadData;
import com.talnobex.allmodules.bean.HeadRequestBean;
import com.talnobex.allmodules.helper.LogUtils;
import com.talnobex.allmodules.okhttp.OkHttpUtils;
import com.talnobex.allmodules.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 广告服务地址及公共方法；地址指向本机的广告服务
 */
public class Constant {
    /**
     * The absolute endpoints below are concatenated from this once, at class initialisation;
     * changing baseApi later updates none of them, while getSdkOrApi and getAdTwo are relative
     * paths joined elsewhere.
     */
    public static String baseApi = "http://127.0.0.1:8686/";
    /**
     * 头部请求
     */
    public static String getSdkOrApi = "wm/head";
    /**
     * 自营广告请求，后接 requestId + ".api"
     */
    public static String getAdTwo = "wm/ad/";
    public static String getConfig = baseApi + "wm/config?";
    public static String NetworkAddress = baseApi + "wm/ip";
    public static String getRequestReport = baseApi + "wm/report/request?";
    public static String getShowReport = baseApi + "wm/report/show/";
    public static String getClickReport = baseApi + "wm/report/click/";
    /**
     * 异常上报
     */
    public static String exceptionReport = baseApi + "wm/exception";

    public static String appId;
    public static String ua;
    public static int bannerHeight = 150;

    /**
     * 尚未上报的异常，下次请求广告前由 errorLoad 上报
     */
    private static final List<String> exceptions = new ArrayList<>();

    public static HeadRequestBean getHeadBean(Activity activity, String token, String sign, String adslotId) {
        return new HeadRequestBean(token, sign, adslotId);
    }

    public static String getAppId(GetHeadData.SdkBean sdkBean) {
        return sdkBean.getApp().getAppId();
    }

    public static String getPosId(GetHeadData.SdkBean sdkBean) {
        return sdkBean.getAdslot().getAdslotId();
    }

    /**
     * 异常上报：先记下，请求广告前统一上报
     */
    public static void exReport(String exception) {
        synchronized (exceptions) {
            exceptions.add(exception);
        }
    }

    /**
     * 上报记下的异常
     */
    public static void errorLoad(Context context, String token) {
        // The queue is copied and cleared inside the lock and the POST runs outside it, so reports
        // added during the request wait for the next call; a failed POST is only logged, and that
        // batch has already left the queue.
        final List<String> sending;
        synchronized (exceptions) {
            if (exceptions.isEmpty()) {
                return;
            }
            sending = new ArrayList<>(exceptions);
            exceptions.clear();
        }
        // Reports are joined one per line in the body, and the token is URL-encoded into the
        // query.
        OkHttpUtils.postString()
                .url(exceptionReport + "?token=" + Uri.encode(token))
                .content(TextUtils.join("\n", sending))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.d("Constant", "errorLoad " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("Constant", "errorLoad " + response);
                    }
                });
    }

    /**
     * 广告点击：有 deep link 先打开 deep link；interactionType 为 2 时下载，否则打开落地页。
     * 链接中的点击坐标宏替换为实际坐标。
     */
    public static void clickEvent(String deepLink, String landingUrl, Activity activity, int interactionType, float downX, float downY,
                                  float upX, float upY, List<String> downloadTrackUrls, final List<String> downloadedTrackUrls) {
        // A deep link wins when an app can handle it; if none can, the failure is logged and the
        // landing URL path runs instead.
        if (!TextUtils.isEmpty(deepLink)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            } catch (ActivityNotFoundException e) {
                LogUtils.d("Constant", "deep link " + e);
            }
        }
        // With no landing URL nothing further happens, even for a download ad.
        if (TextUtils.isEmpty(landingUrl)) {
            return;
        }
        String url = replaceMacro(landingUrl, downX, downY, upX, upY);
        // interactionType 2 downloads the landing URL with DownLoadUtil type 1, which saves into
        // the downloads directory; start trackers fire immediately and completion trackers only on
        // success.
        if (interactionType == 2) {
            // The download callbacks hold the application context rather than the activity.
            final Context context = activity.getApplicationContext();
            track(downloadTrackUrls, downX, downY, upX, upY);
            new DownLoadUtil(context, 1, url, new DownLoadListener() {
                @Override
                public void startLoad() {
                }

                @Override
                public void successLoad() {
                    // Completion trackers get -999 in every coordinate macro.
                    track(downloadedTrackUrls, -999, -999, -999, -999);
                }

                @Override
                public void failedLoad() {
                }
            });
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static String replaceMacro(String url, float downX, float downY, float upX, float upY) {
        // Coordinates are truncated to int before substitution, so a downX of 123.7 becomes "123"
        // and -999f becomes "-999"; every occurrence of each macro is replaced.
        return url.replace("__DOWN_X__", String.valueOf((int) downX)).replace("__DOWN_Y__", String.valueOf((int) downY))
                .replace("__UP_X__", String.valueOf((int) upX)).replace("__UP_Y__", String.valueOf((int) upY));
    }

    public static void track(List<String> urls, float downX, float downY, float upX, float upY) {
        // A null list sends nothing; each URL goes out as its own GET, and its response or error
        // is ignored.
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            OkHttpUtils.get().url(replaceMacro(url, downX, downY, upX, upY)).build().execute(new StringCallback() {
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
