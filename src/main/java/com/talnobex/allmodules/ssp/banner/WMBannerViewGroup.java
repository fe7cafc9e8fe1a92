/*
 * Creating the view starts a chain that needs no further call: look up the client IP, post a
 * gzipped ad request, then render the ad as an image or an HTML web view inside this FrameLayout.
 * Every failure along the way ends in reflux, which asks the listener for the next ad. Success
 * ends in show, which reports receive and show and hits the win notice URLs. A tap fires the click
 * callback, click tracking and Constant.clickEvent. The isDestroy flag is checked after each
 * asynchronous step, so a destroyed banner stops rendering and stops calling the listener.
 */
package com.talnobex.allmodules.ssp.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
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

import java.util.List;

import okhttp3.Call;

/**
 * 自营banner广告: 获取ip后请求广告, 展示图片(2,3)或网页(5)创意
 */
public class WMBannerViewGroup extends FrameLayout implements View.OnTouchListener {
    private static final String TAG = "WMBannerViewGroup";
    private Activity activity;
    private ImageBannerListener listener;
    private String appId, sign, posId, requestId, clientIp;
    private ViewGroup viewGroup;
    private List<String> clickUrls, win_notice_url, downloadUrl, downloadedUrl;
    private String clickPage, deepLink;
    private int interactionType;
    /**
     * Set only by destroy; async handlers check it because requests already in flight still
     * complete.
     */
    private boolean isDestroy;
    private CustomWebview customWebview;
    /**
     * Touch coordinates of the latest press and release, relative to the touched view; -999 means
     * not yet recorded, and that is what Constant.clickEvent receives if a release arrives without
     * a press.
     */
    public float dX = -999, dY = -999, uX = -999, uY = -999;

    public WMBannerViewGroup(Activity activity, String appId, String sign, String posId, ViewGroup viewGroup, String requestId) {
        super(activity);
        this.activity = activity;
        this.appId = appId;
        this.sign = sign;
        this.posId = posId;
        this.viewGroup = viewGroup;
        this.requestId = requestId;
        // Requests start before setListener can run, but all results arrive later on the main
        // thread, so a listener set right after construction still receives them.
        runIp();
    }

    public void setListener(ImageBannerListener listener) {
        this.listener = listener;
    }

    /**
     * 获取ip后请求广告
     */
    private void runIp() {
        OkHttpUtils.get().url(Constant.NetworkAddress).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The fixed fallback address keeps the ad request going when the lookup fails; any
                // earlier clientIp is kept.
                if (TextUtils.isEmpty(clientIp)) {
                    clientIp = "203.0.113.94";
                }
                getBannerData();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Keeps the text from the first '{' through the first '}', so a wrapped reply
                    // like cb({"cip":"x"}); becomes {"cip":"x"}. A reply with no braces makes
                    // substring throw and falls to the catch.
                    response = response.substring(response.indexOf("{"), response.indexOf("}") + 1);
                    IPBean ipBean = new Gson().fromJson(response, IPBean.class);
                    if (ipBean != null) {
                        clientIp = ipBean.getCip();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Constant.exReport(e.toString());
                } finally {
                    // finally guarantees that getBannerData runs exactly once per lookup, whether
                    // parsing succeeded, threw or produced an empty cip.
                    if (TextUtils.isEmpty(clientIp)) {
                        clientIp = "203.0.113.94";
                    }
                    getBannerData();
                }
            }
        });
    }

    private void getBannerData() {
        if (isDestroy) {
            return;
        }
        // viewGroup is passed to RequestJson along with the resolved IP.
        RequestBean requestBean = new RequestJson().getRequestJson(activity, appId, sign, posId, clientIp, viewGroup);
        byte[] solidContent = GZIPUtils.compress(new Gson().toJson(requestBean));
        // Both headers declare gzip: the body is the gzipped JSON, and because Accept-Encoding is
        // set by hand OkHttp leaves the reply compressed, so onResponse unzips it itself. Connect
        // and read timeouts of 450 ms each make a slow server count as a failure and go to reflux.
        OkHttpUtils.postByte()
                .addHeader("Accept-Encoding", "gzip")
                .addHeader("Content-Encoding", "gzip")
                .url(Constant.baseApi + Constant.getAdTwo + requestId + ".api")
                .content(solidContent)
                .build()
                .connTimeOut(450)
                .readTimeOut(450)
                .execute(new ByteCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.d(TAG, "v1.api solidContent onError   " + e);
                        reflux();
                    }

                    @Override
                    public void onResponse(byte[] response, int id) {
                        try {
                            // Any failure here, including bad gzip, bad JSON or a null apiBean,
                            // lands in the catch and triggers reflux.
                            ApiBean apiBean = new Gson().fromJson(new String(GZIPUtils.unZip(response), "utf-8"), ApiBean.class);
                            ApiBean.WxadBean wxad = apiBean.getWxad();
                            if (apiBean.getError_code() == 0 && wxad != null) {
                                // Tracking and click fields are stored before rendering, because
                                // show reads win_notice_url and onTouch reads the click fields.
                                loadUrl(wxad);
                                responseHandle(wxad);
                            } else {
                                reflux();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            reflux();
                        }
                    }
                });
    }

    private void loadUrl(ApiBean.WxadBean wxad) {
        downloadUrl = wxad.getDownload_track_urls();
        downloadedUrl = wxad.getDownloaded_track_urls();
        win_notice_url = wxad.getWin_notice_url();
        interactionType = wxad.getInteraction_type();
        clickPage = wxad.getLanding_page_url();
        deepLink = wxad.getDeep_link();
        clickUrls = wxad.getClick_url();
    }

    private void responseHandle(ApiBean.WxadBean wxad) {
        if (isDestroy) {
            return;
        }
        switch (wxad.getCreative_type()) {
            case 2:
            case 3:
                String imageSrc = wxad.getImage_src();
                if (TextUtils.isEmpty(imageSrc)) {
                    reflux();
                    return;
                }
                // Only the first URL before ';' is fetched.
                OkHttpUtils.get().url(imageSrc.split(";")[0]).build().execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        reflux();
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        // Checked again because destroy may have run while the image was
                        // downloading.
                        if (isDestroy) {
                            return;
                        }
                        if (response == null) {
                            reflux();
                            return;
                        }
                        ImageView imageView = new ImageView(activity);
                        imageView.setAdjustViewBounds(true);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageBitmap(response);
                        imageView.setOnTouchListener(WMBannerViewGroup.this);
                        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        show();
                    }
                });
                break;
            case 5:
                customWebview = new CustomWebview(activity);
                customWebview.getSettings().setJavaScriptEnabled(true);
                customWebview.getSettings().setDomStorageEnabled(true);
                // The description field is loaded as HTML with no base URL, and show is called
                // right away without waiting for the page to finish loading.
                customWebview.loadDataWithBaseURL(null, wxad.getDescription(), "text/html", "utf-8", null);
                customWebview.setOnTouchListener(this);
                addView(customWebview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                show();
                break;
            default:
                // Unknown creative types produce no view and ask for the next ad.
                reflux();
                break;
        }
    }

    /**
     * 展示成功: 回调并上报竞价成功地址
     */
    private void show() {
        // Without a listener nothing is reported, but win notices are still sent.
        if (listener != null) {
            listener.onADReceiv();
            listener.onAdShow();
        }
        getUrls(win_notice_url);
    }

    private void getUrls(List<String> urls) {
        // Each URL gets its own GET whose result is ignored; a null list sends nothing.
        if (urls != null) {
            for (String url : urls) {
                OkHttpUtils.get().url(url).build().execute(new StringCallback() {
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

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dX = event.getX();
                dY = event.getY();
                // Returning true on press is what makes this view receive the matching release.
                return true;
            case MotionEvent.ACTION_UP:
                uX = event.getX();
                uY = event.getY();
                if (listener != null) {
                    listener.onADClicked();
                }
                getUrls(clickUrls);
                // The listener and click tracking fire on every release, but the click action
                // needs a landing page; a missing deepLink is passed as an empty string.
                if (!TextUtils.isEmpty(clickPage)) {
                    try {
                        Constant.clickEvent(TextUtils.isEmpty(deepLink) ? "" : deepLink, clickPage, activity, interactionType,
                                dX, dY, uX, uY, downloadUrl, downloadedUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Constant.exReport(e.toString());
                    }
                }
                return true;
        }
        // Move, cancel and other actions are not consumed.
        return false;
    }

    /**
     * 回流: 通知加载下一个广告
     */
    private void reflux() {
        if (!isDestroy && listener != null) {
            listener.requestNext();
        }
    }

    public void destroy() {
        // The flag is set first, so any callback arriving after this point returns early instead
        // of rendering or calling requestNext.
        isDestroy = true;
        removeAllViews();
        if (customWebview != null) {
            customWebview.destroy();
            customWebview = null;
        }
        // Detaching from the parent lets callers drop the banner with this single call.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public interface ImageBannerListener {
        void onADClosed();

        void onAdShow();

        void onADClicked();

        void onADReceiv();

        void onNoAD(Exception e);

        void requestNext();
    }
}
