/*
 * Loads a self-served interstitial ad and shows it in a centred popup over an Activity. loadAd
 * first resolves the client IP, fetching it only when it is not yet known. mHandler then starts
 * getInterstitialData, which sends a gzipped JSON request and parses the gzipped reply. loadUrl
 * keeps the tracking and click URLs, and responseHandle fills either the image layout or the HTML
 * layout. showAd is a separate call that shows the popup and dims the Activity, and a touch on the
 * ad fires click tracking and opens the landing page. Every failure goes to reflux, which calls
 * the listener's onNext and destroys the popup.
 */
package com.talnobex.allmodules.ssp.interstitial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.talnobex.allmodules.R;
import com.talnobex.allmodules.bean.ApiBean;
import com.talnobex.allmodules.bean.IPBean;
import com.talnobex.allmodules.bean.RequestBean;
import com.talnobex.allmodules.helper.LogUtils;
import com.talnobex.allmodules.okhttp.OkHttpUtils;
import com.talnobex.allmodules.okhttp.callback.BitmapCallback;
import com.talnobex.allmodules.okhttp.callback.ByteCallback;
import com.talnobex.allmodules.okhttp.callback.StringCallback;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.allmodules.util.CustomWebview;
import com.talnobex.allmodules.util.GZIPUtils;
import com.talnobex.allmodules.util.RequestJson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class WMSelfInterstitialAd implements View.OnTouchListener, PopupWindow.OnDismissListener {
    private static final String TAG = "WMSelfInterstitialAd";
    private Activity context;
    private WmInterstitialAdListener listener;
    private String appId;

    private List<String> clickUrls;
    private int interactionType;
    private String clickPage;
    private String deepLink;
    private List<String> downloadUrl;
    private List<String> downloadedUrl;
    private List<String> win_notice_url;
    /**
     * Touch coordinates passed on to click handling; -999 means no touch has been recorded yet.
     */
    public float dX = -999f, dY = -999f, uX = -999f, uY = -999f;

    private String posId;
    /**
     * Stays true when a required constructor argument is missing; context, window and the views
     * then stay null, and loadAd and showAd only log.
     */
    private boolean parmsIsNull = true;
    private String requestId;
    private String clientIp;
    private String app_package;
    private List<String> installed_track_urls;

    private String sign;
    private PopupWindow popupWindow;

    /**
     * The IP lookup sends message 0 here, so the ad request starts on the thread that created this
     * object rather than inside the HTTP callback. Once reflux or onDismiss nulls mHandler, a late
     * lookup result sends nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {//ip回流
                getInterstitialData(appId, sign, posId, requestId);
                // Clears any other queued message 0 so that one lookup leads to one request.
                this.removeMessages(0);
            }
        }
    };
    private CustomPopupWindow window;
    private ImageView iv_main;
    private ImageView iv_cancel;
    private ImageView iv_web_cancel;
    private CustomWebview customWebview;
    private RelativeLayout layoutAdImage;
    private RelativeLayout layoutAdWeb;

    public WMSelfInterstitialAd(final Activity context, String appId, String sign, String placementId,
                                String requestId) {
        // requestId is not checked here, although it later becomes part of the request URL.
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId) || (TextUtils.isEmpty(sign))) {
            Log.d(TAG, "构造参数不能为空");
        } else {
            parmsIsNull = false;
            this.context = context;
            this.posId = placementId;
            this.appId = appId;
            this.sign = sign;
            this.requestId = requestId;
            // The popup is focusable and ignores outside touches, so it closes through the cancel
            // buttons, the back key, reflux or destroy.
            window = new CustomPopupWindow.Builder(context)
                    .setContentView(R.layout.pop_ad)
                    .setFouse(true)
                    .setwidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setheight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setOutSideCancel(false)
                    .builder();

            popupWindow = window.getmPopupWindow();
            // Every dismissal, whatever its cause, reaches onDismiss, which tells the listener and
            // restores the window alpha.
            popupWindow.setOnDismissListener(this);
            iv_main = (ImageView) window.getItemView(R.id.pop_ad_main);
            iv_cancel = (ImageView) window.getItemView(R.id.pop_ad_cancel);
            customWebview = (CustomWebview) window.getItemView(R.id.showHtml);
            layoutAdImage = (RelativeLayout) window.getItemView(R.id.layout_ad_image);
            layoutAdWeb = (RelativeLayout) window.getItemView(R.id.layout_ad_web);
            iv_web_cancel = (ImageView) window.getItemView(R.id.pop_ad_web_cancel);
            iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //销毁
                    deleteClick();
                }
            });
            iv_web_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //销毁
                    deleteClick();
                }
            });
            // Both the HTML view and the image send touches to onTouch, so a touch on either one
            // counts as a click.
            customWebview.setOnTouchListener(this);
            iv_main.setOnTouchListener(this);

        }
    }

    /**
     * 销毁自己控制的插屏广告
     */
    private void deleteClick() {
        // Dismissing the popup fires onDismiss through the dismiss listener, which does the rest
        // of the teardown.
        window.dismiss();
    }

    /**
     * 拉取ip地址,得到结果后联网获取广告
     */
    private void runIp() {
        // An IP cached from an earlier load skips the lookup and requests the ad straight away.
        if (!TextUtils.isEmpty(clientIp)) {
            getInterstitialData(appId, sign, posId, requestId);
        } else {
            OkHttpUtils.get().url(Constant.NetworkAddress).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (TextUtils.isEmpty(clientIp)) {
                        // Falls back to a fixed address so that the ad request can still be made.
                        clientIp = "203.0.113.94";
                    }
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        // Keeps the text from the first "{" to the first "}" before parsing, so
                        // for example abc({"cip":"x"}) becomes {"cip":"x"}; a reply without braces
                        // throws and goes to the catch block.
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
                        // Runs after both success and failure, so every lookup triggers the ad
                        // request, unless mHandler has already been nulled.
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
    }

    /**
     * 获取自己广告，跟自己要的广告内容
     */
    private void getInterstitialData(String appkey, String sign, String posid, String requestid) {
        RequestBean requestBean = new RequestJson().getRequestJson(context, appkey, sign, posid, clientIp, null);
        // The JSON request body is gzipped, which matches the Content-Encoding header below.
        byte[] gzipContent = GZIPUtils.compress(new Gson().toJson(requestBean));
        LogUtils.d(TAG, "solidContent    " + gzipContent);
        OkHttpUtils
                .postByte()
                .addHeader("Accept-Encoding", "gzip")
                .addHeader("Content-Encoding", "gzip")
                .url(Constant.baseApi + Constant.getAdTwo + requestid + ".api")
                .content(gzipContent)
                .build()
                .connTimeOut(450)
                .readTimeOut(450)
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
                            // The reply is expected to be gzipped; a failed unzip or malformed
                            // JSON lands in the catch block and goes to reflux.
                            String stringRspContent = new String(
                                    GZIPUtils.unZip(response), "utf-8");

                            ApiBean apiBean = new Gson().fromJson(stringRspContent, ApiBean.class);
                            ApiBean.WxadBean wxad = apiBean.getWxad();

                            LogUtils.d(TAG, "v2.api    solidContent onResponse   " + apiBean.getError_code() + "  " + apiBean.getRequest_id());
                            // Only error_code 0 with a wxad object counts as an ad; any other code
                            // is passed as text to reflux.
                            if (apiBean.getError_code() == 0 && wxad != null) {
                                loadUrl(wxad);
                            } else {
                                reflux(apiBean.getError_code() + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            reflux(e.toString());
                        }
                    }
                });

    }

    /**
     * 回流：通知监听器加载下一个广告，并销毁弹窗
     */
    private void reflux(String msg) {
        // Hands over to the next ad source before the teardown. Nulling mHandler stops a pending
        // lookup result from requesting again.
        if (this.listener != null) {
            this.listener.onNext();
        }
        if (mHandler != null) {
            mHandler = null;
        }
        if (window != null) {
            // If the popup is showing, this dismissal also fires onDismiss, so the listener gets
            // onAdDismissed as well.
            window.destroy();
        }
    }

    /**
     * 拿到广告结果，先保存后台提供的url，图片广告和h5广告使用方法会有所不同
     */
    private void loadUrl(final ApiBean.WxadBean wxadBean) {
        // The lists are taken straight from the response and may be null; adUploading and onTouch
        // check them before use.
        clickUrls = new ArrayList<>();
        downloadUrl = wxadBean.getDownload_track_urls();
        downloadedUrl = wxadBean.getDownloaded_track_urls();
        win_notice_url = wxadBean.getWin_notice_url();
        interactionType = wxadBean.getInteraction_type();
        clickPage = wxadBean.getLanding_page_url();
        deepLink = wxadBean.getDeep_link();
        clickUrls = wxadBean.getClick_url();

        installed_track_urls = wxadBean.getInstalled_track_urls();
        app_package = wxadBean.getApp_package();
        // Install tracking data is stored in the "wm_brand_name" preferences as a count plus
        // indexed keys. For example, two URLs write installed_track_urls_size = 2,
        // installed_track_urls0, installed_track_urls1 and brand_name. commit writes on the
        // calling thread, and keys left over from a longer earlier list stay in place beyond the
        // stored size.
        if (app_package != null && installed_track_urls != null && installed_track_urls.size() > 0) {
            SharedPreferences prefs = context.getSharedPreferences("wm_brand_name", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("installed_track_urls_size", installed_track_urls.size());
            for (int i = 0; i < installed_track_urls.size(); i++) {
                editor.putString("installed_track_urls" + i, installed_track_urls.get(i));
            }
            editor.putString("brand_name", app_package);
            editor.commit();
        }

        responseHandle(wxadBean);
    }

    /**
     * 对不同的creative_type做不同的处理
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void responseHandle(ApiBean.WxadBean wxadBean) {
        // Types 2 and 3 are image ads, 5 is an HTML ad, 0 is an error, and any other value goes to
        // reflux.
        int creative_type = wxadBean.getCreative_type();
        switch (creative_type) {
            case 2:
            case 3:
                String imageSrc = wxadBean.getImage_src();
                if (!TextUtils.isEmpty(imageSrc)) {
                    layoutAdWeb.setVisibility(View.GONE);
                    layoutAdImage.setVisibility(View.VISIBLE);
                    // The image source may hold several URLs separated by ';', and only the first
                    // is loaded. A string made only of separators, such as ";;", splits to length
                    // 0 and goes to reflux.
                    String[] split = imageSrc.split(";");
                    if (split.length == 0) {
                        reflux("src异常");
                        break;
                    }
                    OkHttpUtils.get().url(split[0]).build().execute(new BitmapCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            reflux(e.toString());
                        }

                        @Override
                        public void onResponse(Bitmap response, int id) {
                            iv_main.setImageBitmap(response);
                            // Win notices and onAdReceived are sent only after the bitmap arrives,
                            // so a failed download goes to reflux without reporting a win.
                            adUploading();
                            if (listener != null) {
                                listener.onAdReceived();
                            }
                        }
                    });
                } else {
                    reflux("src异常");
                }
                break;
            case 5:
                layoutAdWeb.setVisibility(View.VISIBLE);
                layoutAdImage.setVisibility(View.GONE);
                String description = wxadBean.getDescription();
                WebSettings settings = customWebview.getSettings();
                // Images load automatically only on KitKat and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    settings.setLoadsImagesAutomatically(true);
                } else {
                    settings.setLoadsImagesAutomatically(false);
                }
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                // Loads the HTML from the description field with no base URL. onAdReceived and the
                // win notices follow at once, without waiting for the page to finish loading.
                customWebview.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
                if (listener != null) {
                    listener.onAdReceived();
                }
                adUploading();
                break;
            case 0:
                reflux("数据错误");
                break;
            default:
                reflux("正常回流");
                break;
        }
    }

    /**
     * Sends a GET to every win notice URL without waiting; replies and errors are ignored.
     */
    private void adUploading() {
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

    public void setWmInterstitialAdListener(WmInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * 展示广告。
     */
    public void showAd() {
        // This does not check that an ad has arrived, so it is meant to be called after
        // onAdReceived. The listener hears onAdShow before the popup is shown centred on the decor
        // view and the Activity is dimmed to half opacity.
        if (!parmsIsNull) {
            if (listener != null) {
                listener.onAdShow();
            }
            window.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            backgroundAlpha(0.5f);
        } else {
            Log.d(TAG, "构造参数不能为空");
        }
    }

    /**
     * 加载广告数据。
     */
    public void loadAd() {
        if (!parmsIsNull) {
            runIp();
        } else {
            Log.d(TAG, "构造参数不能为空");
        }
    }

    /**
     * Sets the alpha of the whole Activity window, from 0 (fully transparent) to 1 (opaque);
     * onDismiss resets it to 1.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    /**
     * 销毁Layer。
     */
    public void destroy() {
        // Runs the dismiss steps directly, so the listener hears onAdDismissed and the alpha is
        // restored even if the popup was never shown; the popup is then dropped.
        onDismiss();
        if (window != null) {
            window.destroy();
        }
    }

    @Override
    public void onDismiss() {
        if (window != null) {
            window.dismiss();
        }
        if (listener != null) {
            listener.onAdDismissed();
        }
        if (mHandler != null) {
            mHandler = null;
        }
        // context is set only when the constructor arguments were valid, so without this guard the
        // window lookup would fail.
        if (!parmsIsNull) {
            backgroundAlpha(1f);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is handled, and both the down and up coordinates come from that single
        // event. Returning false leaves the touch to the view's own handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.d("WMSelfInster", "ACTION_DOWN---" + event.getX() + "---" + event.getY());
                dX = event.getX();
                dY = event.getY();
                uX = event.getX();
                uY = event.getY();
                if (listener != null) {
                    listener.onAdClick();
                }

                // Click tracking is sent without waiting, and its results are ignored.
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

                // Nothing opens without a landing page. The deep link is passed when present, and
                // an empty string is passed otherwise.
                if (!TextUtils.isEmpty(clickPage)) {
                    if (TextUtils.isEmpty(deepLink)) {
                        clickLoadPage("", clickPage);
                    } else {
                        clickLoadPage(deepLink, clickPage);
                    }
                }
                break;
        }
        return false;
    }

    private void clickLoadPage(String deepLinkUrl, String clickPageUrl) {
        try {
            LogUtils.d("WMSelfInster", "dx---" + dX + "--" + dY + "--" + uX + "--" + uY);
            // Any exception from the click handling is reported through exReport and does not
            // reach the touch handler.
            Constant.clickEvent(deepLinkUrl, clickPageUrl, context,
                    this.interactionType, dX, dY, uX, uY, downloadUrl, downloadedUrl);
        } catch (Exception e) {
            e.printStackTrace();
            if (e != null) {
                Constant.exReport(e.toString());
            }
        }
    }
}
