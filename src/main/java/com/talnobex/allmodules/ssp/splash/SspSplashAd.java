/*
 * Loads one splash ad into a caller's container and runs its countdown. addParentGroup creates the
 * SplashRelative view and its touch callbacks, then looks up the client IP. Either outcome posts
 * message 0 to the handler, which sends the gzipped ad request. The response is dispatched on
 * creative type to an image, HTML or stored-video display, and showing it starts the 500 ms tick
 * messages that count down to onDismiss. Any failure goes through reflux, which asks the listener
 * for the next ad and nulls the handler, and a null handler then marks the ad as over for every
 * later callback.
 */
package com.talnobex.allmodules.ssp.splash;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.talnobex.allmodules.bean.ApiBean;
import com.talnobex.allmodules.bean.IPBean;
import com.talnobex.allmodules.bean.RequestBean;
import com.talnobex.allmodules.helper.LogUtils;
import com.talnobex.allmodules.okhttp.OkHttpUtils;
import com.talnobex.allmodules.okhttp.callback.BitmapCallback;
import com.talnobex.allmodules.okhttp.callback.ByteCallback;
import com.talnobex.allmodules.okhttp.callback.StringCallback;
import com.talnobex.allmodules.util.AdTouchListener;
import com.talnobex.allmodules.util.CommonFilter;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.allmodules.util.DownLoadListener;
import com.talnobex.allmodules.util.DownLoadUtil;
import com.talnobex.allmodules.util.GZIPUtils;
import com.talnobex.allmodules.util.PathUtil;
import com.talnobex.allmodules.util.RequestJson;

import java.util.List;

import okhttp3.Call;

/**
 * 中层通信类
 */

public class SspSplashAd implements AfterGetSplashIBiz {
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * this object. Message 0 sends the ad request and message 1 is one countdown step. Setting
     * this field to null is how reflux, skipEvent and the end of the countdown mark the ad as
     * over.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    getSplashData(splashView, requestId);
                    removeMessages(0);
                    break;
                case 1:
                    // Each step takes 500 ms off the 5500 ms start. The first step shows 5000/1000
                    // = "5 | 跳过" and the step at 500 shows "0 | 跳过". The next step, about 5 s
                    // after the first, reaches 0 and dismisses.
                    currentTime = currentTime - 500;

                    if (currentTime > 0) {
                        listener.onTick(currentTime);

                        splashView.setTextView(currentTime / 1000 + " | 跳过");
                        mHandler.sendEmptyMessageDelayed(1, 500);
                    } else {
                        // At 0 the player is released and the listener is told of dismissal.
                        // Nulling the handler stops further ticks and turns later reflux calls
                        // into no-ops.
                        splashView.destroyPlayer();
                        listener.onDismiss();
                        mHandler.removeMessages(1);
                        mHandler = null;
                    }
                    break;
            }
        }
    };
    private static final String TAG = "WMSplashad";


    private String app_package;
    private List<String> installed_track_urls;
    private String requestId;

    private String appToken;


    private String sign;


    private String id;


    private SplashRelative splashView;
    /**
     * Preference file and key that hold the JSON of the last video ad; case 6 reads this value
     * before overwriting it.
     */
    private String spName = "VEDIOCACHE";
    private String cacheName = "OBJECTCACHE";

    private List<String> downloadedUrl;
    private List<String> downloadUrl;
    private SplashParentIBiz listener;
    private int interactionType;

    private List<String> win_notice_url;
    private int creatType;

    private ViewGroup parentGroup;
    private String clickPage;
    private String deepLink;
    private List<String> clickUrls;
    /**
     * Countdown in milliseconds. It starts 500 above five seconds because each tick subtracts
     * before it shows the time.
     */
    private int currentTime = 5500;
    private Activity context;
    private String clientIp;


    /**
     * Calls PathUtil's initDirs for "downloadVedio" here, so it runs before any video download in
     * responseHandle can start.
     */
    public SspSplashAd(Activity activity, String appToken, String sign, String id,String requestId) {
        PathUtil.getInstance().initDirs(null, "downloadVedio", activity);
        this.context = activity;
        this.id = id;
        this.appToken = appToken;
        this.sign = sign;
        this.requestId = requestId;
    }

    /**
     * 上报展示通知链接
     */
    private void adUploading() {
        // A missing or empty list reports nothing. Each URL is requested with a GET whose result
        // and errors are ignored.
        if (null == win_notice_url || win_notice_url.isEmpty()) {
            return;
        }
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

    /**
     * 开屏新点击事件
     *
     * @param deep_link
     * @param click_url
     */
    private void clickLoadPage(String deep_link, String click_url) {
        if (splashView != null) {
            try {
                // Passes the touch-down and touch-up coordinates recorded by the view, together
                // with the tracking lists stored by loadUrl. An exception is printed and reported
                // instead of reaching the touch callback.
                Constant.clickEvent(deep_link, click_url, context, interactionType, splashView.downX, splashView.downY, splashView.upX, splashView.upY, downloadUrl, downloadedUrl);
            } catch (Exception e) {
                e.printStackTrace();
                if (e != null) {//异常上报
                    Constant.exReport(e.toString());
                }
            }
        }
    }

    private void getIpv4() {
        // Runs before the ad request, because getSplashData puts clientIp into the request body.
        OkHttpUtils.get().url(Constant.NetworkAddress).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, final Exception e, int id) {

                if (TextUtils.isEmpty(clientIp)) {
                    // With no address found, a fixed fallback fills clientIp so the request can
                    // still go out; message 0 is posted on failure as well as on success.
                    clientIp = "203.0.113.94";
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Keeps the text from the first "{" through the first "}", so a reply like
                    // cb({"cip":"x"}); parses as {"cip":"x"}. A reply without braces throws and
                    // falls to the catch.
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
                    // The finally block makes the request step run whatever the parse did.
                    if (TextUtils.isEmpty(clientIp)) {
                        clientIp = "203.0.113.94";
                    }
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    /**
     * 读取广告的各类上报链接及交互类型，并缓存安装上报链接
     *
     * @param wxad
     */
    private void loadUrl(ApiBean.WxadBean wxad) {
        // Copies the tracking lists and click targets that adUploading, touchEvent and
        // clickLoadPage read later, so it must run before those use them.
        downloadUrl = wxad.getDownload_track_urls();
        downloadedUrl = wxad.getDownloaded_track_urls();
        win_notice_url = wxad.getWin_notice_url();
        interactionType = wxad.getInteraction_type();
        clickPage = wxad.getLanding_page_url();
        deepLink = wxad.getDeep_link();
        clickUrls = wxad.getClick_url();
        installed_track_urls = wxad.getInstalled_track_urls();
        app_package = wxad.getApp_package();
        LogUtils.d(TAG, "安装链接" + (installed_track_urls == null ? 0 : installed_track_urls.size()) + "      " + new Gson().toJson(wxad));
        if (app_package != null && installed_track_urls != null && installed_track_urls.size() > 0) {
            // Install tracking URLs are stored as an indexed list. Two URLs give
            // installed_track_urls_size = 2 and the keys installed_track_urls0 and
            // installed_track_urls1, plus brand_name holding the package. commit writes
            // synchronously before it returns.
            SharedPreferences sharePreference = context.getSharedPreferences("wm_brand_name", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharePreference.edit();
            editor.putInt("installed_track_urls_size", installed_track_urls.size());
            for (int i = 0; i < installed_track_urls.size(); i++) {
                editor.putString("installed_track_urls" + i, installed_track_urls.get(i));
            }
            editor.putString("brand_name", app_package);
            editor.commit();
        }

    }

    /**
     * 通用-无广告返回
     *
     * @param reason
     */
    private void reflux(String reason) {
        // A null handler means the ad already ended or already fell back. The handler is never
        // reassigned, so nextAd reaches the listener at most once per instance.
        if (mHandler == null) {
            return;
        }
        if (listener != null) {
            listener.nextAd();
        }
        // Removing both message kinds stops the countdown and any pending request before the
        // handler is dropped.
        mHandler.removeMessages(1);
        mHandler.removeMessages(0);
        mHandler = null;

    }


    /**
     * 广告数据返回处理
     *
     * @param wxad
     */
    private void responseHandle(final ApiBean.WxadBean wxad, final SplashRelative relativeLayout) {
        creatType = wxad.getCreative_type();
        // Creative type 0 is rejected at once. Types 2 and 3 load an image, 5 shows HTML, 6 uses a
        // stored video, and any other value falls back.
        if (creatType == 0) {
            reflux("数据错误");
            return;
        }
        switch (creatType) {
            case 2:
            case 3:
                final String imageSrc = wxad.getImage_src();
                if (TextUtils.isEmpty(imageSrc)) {
                    reflux("src异常");
                    return;
                }
                // Only the first entry of a semicolon list is fetched, so "a.jpg;b.jpg" loads
                // a.jpg. The 2000 ms connect timeout bounds the wait.
                String[] split = imageSrc.split(";");
                try {
                    OkHttpUtils.get().url(split[0]).build().connTimeOut(2000).execute(new BitmapCallback() {

                        @Override
                        public void onResponse(final Bitmap bitmap, int id) {
                            try {
                                // Shows the image, reports success and starts the countdown, then
                                // records the tracking URLs and reports impressions. With a null
                                // listener and a decoded bitmap, nothing happens.
                                if (listener != null && bitmap != null) {
                                    relativeLayout.setImageView(bitmap);
                                    listener.onSuccess();
                                    mHandler.sendEmptyMessage(1);
                                    loadUrl(wxad);
                                    adUploading();
                                } else if (bitmap == null) {
                                    // An image that does not decode shows nothing: the next
                                    // ad is asked for.
                                    reflux("src异常");
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "onError: ");
                            reflux(e.toString());
                        }
                    });
                } catch (Exception e) {
                    reflux("src异常");
                    return;
                }

                break;


            case 5:
                // HTML ads are shown from the description text with no download, so the countdown
                // starts straight away.
                relativeLayout.showHtml(wxad.getDescription());
                listener.onSuccess();
                loadUrl(wxad);
                adUploading();
                mHandler.sendEmptyMessage(1);
                break;
            case 6:
                final ApiBean.Video video = wxad.getVideo();
                if (video == null) {
                    reflux("commonReflux");
                    return;
                }
                // Only v_type 1 is taken, and only when CommonFilter reports connection type 1;
                // any other case falls back.
                if (video.getV_type() == 1 && CommonFilter.getNetWorkConnectionType(context.getApplicationContext()) == 1) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                    final Gson gson = new Gson();
                    // The previously stored ad is read before this one overwrites it, so the
                    // download callback can tell whether an earlier video ad had been stored.
                    final String lastCache = sharedPreferences.getString(cacheName, "");
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(cacheName, gson.toJson(wxad));
                    editor.apply();

                    final String vedioUrl = video.getV_url();
                    new DownLoadUtil(context.getApplicationContext(), 0, vedioUrl, new DownLoadListener() {
                        @Override
                        public void failedLoad() {
                            reflux("failedLoad");
                            LogUtils.d(TAG, "DownLoadUtil --failedLoad");
                        }

                        @Override
                        public void startLoad() {
                            LogUtils.d(TAG, "DownLoadUtil --startLoad");
                        }

                        @Override
                        public void successLoad() {
                            try {
                                LogUtils.d(TAG, "DownLoadUtil --successLoad");
                                // With no earlier stored ad, the first video response only
                                // downloads and then falls back; later ones show vedioUrl. This
                                // branch sends no message 1, so in this class the video countdown
                                // starts only through the view's start callback.
                                if (!TextUtils.isEmpty(lastCache)) {
                                    loadUrl(wxad);
                                    relativeLayout.setVedio(vedioUrl);
                                } else {
                                    reflux("commonReflux");
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                } else {
                    reflux("视频格式错误");
                }
                break;


            default:
                reflux("正常回流");
                break;
        }

    }

    /**
     * 请求开屏广告
     */
    private void getSplashData(final SplashRelative splashView, final String requestId) {

        // clientIp comes from getIpv4, which posts the message that leads here on every outcome.
        RequestBean bean = new RequestJson().getRequestJson(context, appToken, sign, id, clientIp, null);
        // The request body is the gzipped JSON of the RequestBean, which matches the
        // Content-Encoding header. The URL ends with requestId plus ".api".
        final byte[] json_out = GZIPUtils.compress(new Gson().toJson(bean));
        LogUtils.d(TAG, "solidContent    " + json_out);
        // Connect and read timeouts are 450 ms each. A timeout arrives in onError and falls back.
        OkHttpUtils.postByte()
                .addHeader("Accept-Encoding", "gzip")
                .addHeader("Content-Encoding", "gzip")
                .url(Constant.baseApi + Constant.getAdTwo + requestId + ".api")
                .content(json_out)
                .build()
                .connTimeOut(450)
                .readTimeOut(450)
                .execute(
                        new ByteCallback() {

                            @Override
                            public void onResponse(byte[] response, int id) {
                                try {
                                    // The reply is gunzipped and decoded as UTF-8 before parsing.
                                    // Any throw here, including from a null bean, is caught and
                                    // falls back.
                                    String result = new String(GZIPUtils.unZip(response), "utf-8");

                                    ApiBean bean = new Gson().fromJson(result, ApiBean.class);
                                    ApiBean.WxadBean wxad = bean.getWxad();
                                    LogUtils.d(TAG, "v2.api    solidContent onResponse   " + new Gson().toJson(bean));
                                    // A nonzero error code, no ad, or a missing container or view
                                    // falls back, with the code as the reason.
                                    if (bean.getError_code() != 0 || wxad == null || parentGroup == null || splashView == null) {
                                        reflux("" + bean.getError_code());
                                        return;
                                    }
                                    // responseHandle runs before the view is attached. For images
                                    // and video the content arrives later through callbacks, after
                                    // splashView is already in the container.
                                    responseHandle(wxad, splashView);
                                    if (parentGroup != null) {
                                        // Clears whatever the container held, so the splash view
                                        // becomes its only child.
                                        parentGroup.removeAllViews();
                                    }
                                    parentGroup.addView(splashView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    reflux(e.toString());
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LogUtils.d(TAG, "v1.api solidContent onError   " + e.toString());
                                if (e != null) {
                                    reflux(e.toString());
                                }
                            }
                        }

                );
    }


    @Override
    public void addParentGroup(ViewGroup ad_container) {
        this.parentGroup = ad_container;
        // The view is built and wired before getIpv4 starts the request chain, because
        // getSplashData and its callbacks use splashView.
        splashView = new SplashRelative(context);

        splashView.setListener(new AdTouchListener() {
            @Override
            public void start() {
                // start reports success and impressions and begins the countdown, like the image
                // path but without calling loadUrl.
                if (listener != null) {
                    listener.onSuccess();
                    adUploading();
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void end() {
                if (listener != null) {

                }
            }

            @Override
            public void touchEvent() {
                if (listener != null) {
                    listener.onClicked();
                    // A click reports every click URL, ignoring the results, then opens the
                    // landing page. With no deep link, an empty string is passed instead.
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
            public void skipEvent() {
                // Skipping dismisses once. Nulling the handler stops the ticks, and the mHandler
                // check makes a second skip do nothing.
                if (listener != null && mHandler != null) {
                    listener.onDismiss();
                    mHandler.removeMessages(1);
                    mHandler = null;
                }
            }

            @Override
            public void vedioReflux(String Event) {
                // Video failures reported by the view go through the same fallback as request
                // failures.
                reflux(Event);
            }
        });
        getIpv4();

    }

    @Override
    public void setListener(SplashParentIBiz listener) {
        // Must be set before addParentGroup, because the callbacks started there read listener.
        this.listener = listener;
    }

}
