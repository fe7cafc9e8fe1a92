/*
 * Fetches one ad from the ad server and shows it in a template view placed inside a
 * caller-supplied container. addToSuper builds the view and calls runIp, which resolves the client
 * IP and posts message 0; the handler then runs fillTemplet, whose GZIP JSON response goes to
 * responseHandle. responseHandle stores tracking and click targets through loadUrl, fills the view
 * by creative type, and fires win notices and exposure. Touches report click URLs and open the
 * landing page, while skips and every failure clear the container and call the listener's onAdNext
 * through reflux. setNativeListener should come before addToSuper, since the touch and skip
 * handlers do nothing without a listener.
 */
package com.talnobex.allmodules.pot.express;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.talnobex.allmodules.bean.ApiBean;
import com.talnobex.allmodules.bean.IPBean;
import com.talnobex.allmodules.bean.RequestBean;
import com.talnobex.allmodules.helper.LogUtils;
import com.talnobex.allmodules.okhttp.OkHttpUtils;
import com.talnobex.allmodules.okhttp.callback.ByteCallback;
import com.talnobex.allmodules.okhttp.callback.StringCallback;
import com.talnobex.allmodules.util.AdTouchListener;
import com.talnobex.allmodules.util.CommonFilter;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.allmodules.util.DownLoadListener;
import com.talnobex.allmodules.util.DownLoadUtil;
import com.talnobex.allmodules.util.GZIPUtils;
import com.talnobex.allmodules.util.RequestJson;
import com.talnobex.common.WmExpressAdListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Function: 模板样式业务逻辑类
 */

public class NativeTempletProcesser implements NativeExpressIBiz {
    private static final String TAG = "WmNative1";
    private WmExpressAdListener nativeListener;
    private NativeTempletView nativeTempletView;
    private ViewGroup viewGroup;
    /**
     * Win-notice URLs from the latest response, requested by adUploading when the ad is exposed.
     */
    private List<String> win_notice_url;
    //下载回调链接地址
    private List<String> downloadUrl;
    /**
     * Passed with downloadUrl to Constant.clickEvent on each click.
     */
    private List<String> downloadedUrl;
    //点击回调地址
    private List<String> clickUrls;
    /**
     * Persisted by loadUrl into the "wm_brand_name" preferences together with the package.
     */
    private List<String> installed_track_urls;
    /**
     * Landing page from the response; a touch navigates only when it is non-empty.
     */
    private String clickPage;
    private String deepLink;
    private int interactionType;//交互类型
    /**
     * Written by runIp, either from the lookup response or the fixed fallback, and read by
     * fillTemplet for the request body.
     */
    private String ip;
    /**
     * Selects the branch in responseHandle; 0 and unknown types end in reflux.
     */
    private int creatType;//创意类型
    private String posId;
    private String appToken;
    private String sign;
    private String requestId;
    /**
     * Preference file and key under which a video ad's bean JSON is stored as JSON text.
     */
    private String spName = "VEDIOCACHE";
    private String cacheName = "OBJECTCACHE";

    /**
     * Holds the app package from the response (getApp_package), which loadUrl saves under the key
     * "brand_name".
     */
    private String brand_name;

    private Activity activity;

    /**
     * The no-argument Handler delivers to the looper of the thread that built this object. Message
     * 0 comes only from runIp, once the client IP (or the fallback) is in ip. After a skip or
     * ondestroy the template is gone, and the message is dropped.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && nativeTempletView != null) {
                fillTemplet(requestId);

                // The view is attached as soon as the request is sent, before any ad data arrives;
                // responseHandle fills it later from the network callback.
                viewGroup.addView(nativeTempletView);
                viewGroup.invalidate();
                // Drops any further queued message 0, so a second one cannot start another
                // request.
                removeMessages(0);
            }
        }
    };


    /**
     * Only stores the arguments; no network work happens until addToSuper.
     */
    public NativeTempletProcesser(Activity activity, String mToken, String mSign, String mId, String requestId) {
        this.activity = activity;
        this.posId = mId;
        this.appToken = mToken;
        this.sign = mSign;
        this.requestId = requestId;
    }

    /*
    addToSuper:向上层设置容器
     */
    @Override
    public void addToSuper(ViewGroup superView) {

        viewGroup = superView;
        CommonFilter.removeViewNoKD(viewGroup);
        nativeTempletView = new NativeTempletView(activity);
        nativeTempletView.setListener(new AdTouchListener() {
            @Override
            public void vedioReflux(String des) {
                // Playback problems reported by the view take the same path as request failures:
                // the container is cleared and the next ad is requested.
                reflux(des);
            }

            @Override
            public void touchEvent() {
                //交互后用户类型回调
                if (nativeListener != null) {
                    /**
                     * 点击广告回调
                     */
                    nativeListener.onADClicked();

                    //网站动作回传
                    if (clickUrls != null && !clickUrls.isEmpty()) {
                        // Each click URL gets a fire-and-forget GET; responses and errors are
                        // ignored.
                        for (int i = 0; i < clickUrls.size(); i++) {
                            OkHttpUtils.get().url(clickUrls.get(i)).build().execute(new StringCallback() {
                                @Override
                                public void onError(okhttp3.Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {

                                }
                            });

                        }
                    }
                    //页面跳转
                    if (!TextUtils.isEmpty(clickPage)) {
                        // With no deep link an empty string is passed, so clickEvent receives the
                        // landing page alone.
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
                //激励视频跳过
                if (nativeListener != null) {
                    //关闭广告回调
                    nativeListener.onADClosed();
                    // 移除广告
                    CommonFilter.removeViewNoKD(nativeTempletView);
                    // Clearing the field makes startVideo, stopVideo, ondestroy and a
                    // still-pending message 0 do nothing afterwards.
                    nativeTempletView = null;

                    CommonFilter.removeViewNoKD(viewGroup);
                }
            }

            // end and start carry no behaviour; both only test the listener.
            @Override
            public void end() {
                //视频结束
                if (nativeListener == null) {
                }
            }

            @Override
            public void start() {
                if (nativeListener == null) {
                }
            }
        });
        // Starts the asynchronous chain: IP lookup, then message 0, then the ad request.
        runIp();
    }

    /**
     * 请求广告并填充模板
     *
     * @param requestId 请求id
     */
    private void fillTemplet(String requestId) {
        // ip carries the IP resolved in runIp and must be set before this runs.
        RequestBean requestBean = new RequestJson().getRequestJson(activity, appToken, sign, posId, ip, null);
        //请求报文
        // The body is GZIP-compressed JSON, which matches the Content-Encoding header below.
        byte[] solidContent = GZIPUtils.compress(new Gson().toJson(requestBean));
        //发送请求
        LogUtils.d(TAG, "solidContent    " + solidContent);
        // The URL is baseApi plus getAdTwo plus the request id plus ".api"; a timeout at either
        // limit lands in onError and so in reflux.
        OkHttpUtils
                .postByte()
                .addHeader("Accept-Encoding", "gzip")
                .addHeader("Content-Encoding", "gzip")
                .url(Constant.baseApi + Constant.getAdTwo + requestId + ".api")
                .content(solidContent)
                .build()
                .connTimeOut(450)
                .readTimeOut(450)
                .execute(new ByteCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        LogUtils.d(TAG, "v1.api solidContent onError   " + e.toString());
                        // Any transport failure ends in reflux, which removes the container and
                        // asks the listener for the next ad.
                        if (e != null) {
                            reflux(e.toString());
                        }
                    }

                    @Override
                    public void onResponse(byte[] response, int id) {

                        String responseStr;
                        try {
                            // The body is gunzipped and decoded as UTF-8 before Gson parses it
                            // into ApiBean.
                            responseStr = new String(GZIPUtils.unZip(response), "utf-8");
                            ApiBean bean = new Gson().fromJson(responseStr, ApiBean.class);
                            ApiBean.WxadBean wxadBean = bean.getWxad();
                            //返回报文
                            LogUtils.d(TAG, "v2.api" + "    solidContent onResponse   " + new Gson().toJson(bean));
                            // A nonzero error code or a missing wxad object skips rendering; for
                            // example code 3 calls reflux("3").
                            if (bean.getError_code() != 0 || wxadBean == null) {
                                reflux(bean.getError_code() + "");
                            } else {
                                responseHandle(wxadBean);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Dispatches on creative type: 2 and 3 show images, 5 shows a web end image, 6 downloads a
     * video, and everything else refluxes.
     */
    private void responseHandle(ApiBean.WxadBean dataBean) {
        creatType = dataBean.getCreative_type();
        if (creatType == 0) {
            reflux("数据错误");
            return;
        }
        // loadUrl runs before the switch, so tracking lists and click targets are replaced even
        // when the type then falls to default and refluxes.
        loadUrl(dataBean);
        switch (creatType) {
            //创意模板类型
            case 2:
            case 3:
                LogUtils.d(TAG, "creatType");
                String imgsSrc = dataBean.getImage_src();
                if (TextUtils.isEmpty(imgsSrc)) {
                    reflux("src异常");
                } else {
                    if (!TextUtils.isEmpty(dataBean.getAd_title())) {
                        nativeTempletView.setContentText(dataBean.getAd_title());
                    }
                    List<String> src = new ArrayList<>();
                    // image_src is a semicolon-separated list; "a.jpg;b.jpg" yields two entries,
                    // and setImage receives both on the last iteration.
                    String[] imgSrcMore = imgsSrc.split(";");
                    for (int i = 0; i < imgSrcMore.length; i++) {
                        src.add(imgSrcMore[i]);
                        if (i == (imgSrcMore.length - 1)) {
                            nativeTempletView.setImage(src);
                        }
                        // With no listener the method returns during the first iteration; for
                        // "a.jpg;b.jpg" setImage is never reached and no exposure is sent.
                        if (nativeListener == null) {
                            return;
                        }
                    }
                    /**
                     * 广告曝光回调
                     */
                    adUploading();
                    nativeListener.onADExposure();
                }
            break;
            case 5:
                if (dataBean != null) {
                    if (!TextUtils.isEmpty(dataBean.getBrand_name())) {
                        nativeTempletView.setContentText(dataBean.getBrand_name());
                    }
                    // For type 5 the response's description is handed to the view as the web end
                    // image.
                    nativeTempletView.setWebEndImage(dataBean.getDescription());
                    adUploading();
                    nativeListener.onADExposure();
                }
                break;
            case 6:
                ApiBean.Video video = dataBean.getVideo();
                if (null == video) {
                    reflux("commonReflux");
                    return;
                }
                // A video is accepted only when v_type is 1 and CommonFilter reports connection
                // type 1; any other combination refluxes with a format error.
                if (video.getV_type() == 1 && CommonFilter.getNetWorkConnectionType(activity.getApplicationContext()) == 1) {
                    /**
                     * 针对激励视频:
                     * 设置静态cache
                     */
                    SharedPreferences preferences = activity.getSharedPreferences(spName, Context.MODE_PRIVATE);
                    // Read before the overwrite below, so lastCache holds the previously stored
                    // ad's JSON; on the first video ad it is empty and successLoad refluxes
                    // instead of playing.
                    final String lastCache = preferences.getString(cacheName, "");
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(cacheName, new Gson().toJson(dataBean));
                    editor.apply();
                    //视频结束背景图
                    if (video.getExt() != null) {
                        nativeTempletView.setVedioEndImage(video.getExt().getPreimgurl(), video.getExt().getEndimgurl());
                    }
                    final String vedioUrl = video.getV_url();
                    if (!TextUtils.isEmpty(vedioUrl)) {
                        new DownLoadUtil(activity.getApplicationContext(), 0, vedioUrl, new DownLoadListener() {
                            @Override
                            public void startLoad() {
                                LogUtils.d(TAG, "DownLoadUtil --startLoad");
                            }

                            @Override
                            public void successLoad() {
                                LogUtils.d(TAG, "DownLoadUtil --successLoad");
                                if (!TextUtils.isEmpty(lastCache)) {
                                    // The tracking URLs stay those that responseHandle loaded
                                    // from the current ad, whose video was just downloaded.
                                    nativeTempletView.setVedio(vedioUrl);
                                } else {
                                    reflux("commonReflux");
                                }
                            }

                            @Override
                            public void failedLoad() {
                                reflux("failedLoad");
                                LogUtils.d(TAG, "DownLoadUtil --failedLoad");
                            }
                        });
                    }
                    // Exposure and the win notice fire right after the download is started,
                    // without waiting for successLoad or failedLoad.
                    nativeListener.onADExposure();
                    adUploading();
                } else {
                    reflux("视频格式错误");
                }
                break;
            default:
                reflux("正常回流");
        }
    }

    /**
     * 上报竞价成功地址
     */
    private void adUploading() {
        //处理竟价成功事件
        if (win_notice_url != null && !win_notice_url.isEmpty()) {
            // Each win URL gets a fire-and-forget GET; results are ignored.
            for (int i = 0; i < win_notice_url.size(); i++) {
                OkHttpUtils.get().url(win_notice_url.get(i)).build().execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                    }
                });
            }
        }
    }

    /**
     * Overwrites every tracking list and click target with the values of the current response;
     * null lists stay null and are checked where used.
     */
    private void loadUrl(ApiBean.WxadBean dataBean) {
        //下载曝光链接
        downloadUrl = dataBean.getDownload_track_urls();
        downloadedUrl = dataBean.getDownloaded_track_urls();
        //处理竟价成功事件
        win_notice_url = dataBean.getWin_notice_url();

        //设置点击类型
        interactionType = dataBean.getInteraction_type();
        //设置跳转页
        clickPage = dataBean.getLanding_page_url();
        deepLink = dataBean.getDeep_link();
        //跳转链接回调
        clickUrls = dataBean.getClick_url();

        installed_track_urls = dataBean.getInstalled_track_urls();
        brand_name = dataBean.getApp_package();

        LogUtils.d(TAG, "安装链接"+ (installed_track_urls != null ? installed_track_urls.size() : 0)+ "      "+ new Gson().toJson(dataBean));

        // Persisted only when a package and at least one install URL exist; two URLs store
        // installed_track_urls_size = 2 and keys "installed_track_urls0" and
        // "installed_track_urls1".
        if (brand_name != null && installed_track_urls != null && installed_track_urls.size() > 0) {
            SharedPreferences preferences = activity.getSharedPreferences("wm_brand_name", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("installed_track_urls_size", installed_track_urls.size());
            for (int i = 0; i < installed_track_urls.size(); i++) {
                editor.putString("installed_track_urls" + i, installed_track_urls.get(i));
            }

            editor.putString("brand_name", brand_name);
            // commit writes synchronously on the calling thread, unlike the apply used for the
            // video cache.
            editor.commit();
        }
    }

    /*
    设置监听
     */
    @Override
    public void setNativeListener(WmExpressAdListener listener) {
        nativeListener = listener;
    }

    /**
     * 点击跳转
     *
     * @param deepLink      app跳转地址
     * @param landingUrl    web跳转地址
     */
    private void clickLoadPage(String deepLink, String landingUrl) {
        // The view supplies the touch-down and touch-up coordinates; once it is gone the click
        // does nothing, and any exception from clickEvent is reported through exReport and
        // swallowed.
        if (nativeTempletView != null) {
            try {
                Constant.clickEvent(deepLink, landingUrl, activity, interactionType, nativeTempletView.downX,
                        nativeTempletView.downY, nativeTempletView.upX, nativeTempletView.upY, downloadUrl, downloadedUrl);
            } catch (Exception e) {
                e.printStackTrace();
                if (e != null) {
                    Constant.exReport(e.toString());
                }
            }

        }
    }

    /**
     * Every failure path ends here: the container is cleared and, if a listener is set, onAdNext
     * lets the caller move on to another ad.
     */
    private void reflux(String des) {
        CommonFilter.removeViewNoKD(viewGroup);

        if (nativeListener != null) {
            nativeListener.onAdNext();
        }
    }

    /**
     * 开始播放视频
     */
    public void startVideo() {
        // Does nothing once a skip or ondestroy has cleared the view.
        if (nativeTempletView != null) {
            nativeTempletView.startVideo();
        }
    }

    public void stopVideo() {
        if (nativeTempletView != null) {
            nativeTempletView.stopVideo();
        }
    }

    /**
     * 获取IP后请求广告
     */
    private void runIp() {
        LogUtils.d(TAG, "runIp    ");
        OkHttpUtils
                .get()
                .url(Constant.NetworkAddress)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        // Keeps any IP already in ip and uses the fixed fallback only when
                        // none is set.
                        if (TextUtils.isEmpty(ip)) {
                            ip = "203.0.113.94";
                        }
                        if (mHanlder != null) {
                            mHanlder.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            String content = response.substring(response.indexOf("{"), response.indexOf("}") + 1);
                            IPBean ipBean = new Gson().fromJson(content, IPBean.class);
                            if (ipBean != null) {
                                ip = ipBean.getCip();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (e != null) {
                                Constant.exReport(e.toString());
                            }
                        } finally {
                            // The finally block guarantees that ip is filled and message 0 is sent
                            // even when parsing failed, so the ad request always follows.
                            if (TextUtils.isEmpty(ip)) {
                                ip = "203.0.113.94";
                            }
                            if (mHanlder != null) {
                                mHanlder.sendEmptyMessage(0);
                            }
                        }
                    }
                });
    }

    /**
     * 调用所有内部资源的销毁方法
     */
    public void ondestroy() {
        // Releases the player and detaches the view; nulling it also makes a not-yet-handled
        // message 0 a no-op, while the container itself is left in place.
        if (nativeTempletView != null) {
            nativeTempletView.destroyPlayer();

            CommonFilter.removeViewNoKD(nativeTempletView);
            nativeTempletView = null;
        }
    }
}
