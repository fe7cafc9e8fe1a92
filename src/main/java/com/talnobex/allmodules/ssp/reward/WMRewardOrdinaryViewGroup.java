/*
 * Loads and plays one rewarded video ad inside a custom ViewGroup. The constructor inflates the
 * layout and starts a chain of requests: an IP lookup, whose success or failure both lead to a
 * gzip-compressed ad request. That request's response is parsed and, for creative type 6 with a
 * video URL, stores the tracking and landing fields and attaches the VideoView. Any failed or
 * unusable step goes to reflux, which asks the listener for the next ad. Playback callbacks report
 * duration, show and completion to the listener and fire win-notice URLs, while touches open the
 * landing page or deep link and fire click-tracking URLs once.
 */
package com.talnobex.allmodules.ssp.reward;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.talnobex.allmodules.R;
import com.talnobex.allmodules.bean.ApiBean;
import com.talnobex.allmodules.bean.IPBean;
import com.talnobex.allmodules.bean.RequestBean;
import com.talnobex.allmodules.helper.LogUtils;
import com.talnobex.allmodules.listener.ImageRewardOrdinaryListener;
import com.talnobex.allmodules.listener.ImageRewardOrdinaryListenerUtil;
import com.talnobex.allmodules.okhttp.OkHttpUtils;
import com.talnobex.allmodules.okhttp.callback.BitmapCallback;
import com.talnobex.allmodules.okhttp.callback.ByteCallback;
import com.talnobex.allmodules.okhttp.callback.StringCallback;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.allmodules.util.GZIPUtils;
import com.talnobex.allmodules.util.RequestJson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Measures and places its children in a single row, each at the size of the first child; in
 * practice layoutMain is its only child.
 */
public class WMRewardOrdinaryViewGroup extends ViewGroup {
    private Activity activity;
    private String appId;
    private String sign;
    private String posId;
    private ViewGroup viewGroup;
    private ImageRewardOrdinaryListener listener;
    private String clientIp;
    private View layoutMain;
    private ProgressBar progressLoading;
    /**
     * These four start at -999 and are passed unchanged to Constant.clickEvent on every click;
     * nothing in this class assigns them.
     */
    public float dX = -999;
    public float dY = -999;
    public float uX = -999;
    public float uY = -999;
    /**
     * childHeight, childWidth and children are cached by onMeasure and read by onLayout, so layout
     * depends on a measure pass having run first.
     */
    private int childHeight;
    private int childWidth;
    private int children;
    private String TAG = "WMRewardOrdinaryViewGroup";
    /**
     * Replaced wholesale by loadUrl and fired by isShowReport on the first prepare only, not when
     * playback resumes after a touch.
     */
    private List<String> win_notice_url = new ArrayList<>();
    private List<String> downloadUrl;
    private List<String> downloadedUrl;
    /**
     * Sent once per instance: onTouchEvent sets isClickUrls before firing them.
     */
    private List<String> clickUrls = new ArrayList<>();
    private String requestId;
    private VideoView videoView;
    private int interactionType;
    private boolean isClickUrls;
    private String clickPage;
    private String deepLink;
    private ImageView imageEnd;
    private String preimgurl;
    /**
     * isOpenVideoDep and currentPosition are set on touch so that a later onPrepared resumes
     * playback at that position instead of repeating the show callbacks and win notices.
     */
    private boolean isOpenVideoDep;
    private int currentPosition;
    /**
     * Only the value 6 (video) is handled; loadAd sends every other value to reflux.
     */
    private int creatType;

    public WMRewardOrdinaryViewGroup(Activity activity, String appId, String sign, String posId,
                                     ViewGroup viewGroup, String requestId) {
        super(activity);
        this.activity = activity;

        this.appId = appId;
        this.sign = sign;
        this.posId = posId;
        this.viewGroup = viewGroup;
        this.requestId = requestId;
        // initView starts the network chain, so the ad request begins as soon as the object is
        // constructed.
        initView();
    }

    /**
     * 加载广告
     */
    private void addAd(String v_url) {

        try {

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // The container's measured size picks the ad size, falling back to a 64:10 banner
            // ratio when a dimension is still 0. Example: with no measured width on a 1080 px wide
            // screen, the width is 1080 and the height is 10*1080/64 = 168 after integer division.
            int measuredWidth = viewGroup.getMeasuredWidth();
            int measuredHeight = viewGroup.getMeasuredHeight();

            if (measuredWidth == 0) {
                WindowManager windowManager = activity.getWindowManager();
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                layoutParams.width = width;
                layoutParams.height = 10 * width / 64;
            } else if (measuredWidth != 0 && measuredHeight == 0) {
                layoutParams.width = viewGroup.getMeasuredWidth();
                layoutParams.height = 10 * layoutParams.width / 64;
            } else {
                layoutParams.width = viewGroup.getMeasuredWidth();
                layoutParams.height = viewGroup.getMeasuredHeight();
            }

            // Clears previous children first so layoutMain ends up the only child; adding a view
            // that still has a parent would throw.
            this.removeAllViewsInLayout();
            this.invalidate();

            layoutMain.setLayoutParams(layoutParams);

            Uri uri = Uri.parse(v_url);
            // A controller is attached but hidden, so no playback controls appear over the ad.
            MediaController controller = new MediaController(activity);

            // 去控制器
            controller.setVisibility(View.GONE);
            videoView.setMediaController(controller);

            // The listeners are set before setVideoURI so the prepare and completion callbacks for
            // this URI are not missed.
            videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
            videoView.setOnPreparedListener(new MyPlayerOnPreparedListener());
            videoView.setVideoURI(uri);
            addView(layoutMain);
            this.invalidate();


        } catch (Exception ex) {

        }


    }

    /**
     * Click to open a link
     *
     * @param depUrl
     * @param url
     */
    private void clickLoadPage(String depUrl, String url) {
        try {
            // Hands the deep link, landing URL, interaction type, touch coordinates and download
            // tracking lists to Constant.clickEvent; any exception is reported through
            // Constant.exReport instead of escaping into touch handling.
            Constant.clickEvent(depUrl, url, activity, interactionType, dX, dY, uX, uY, downloadUrl, downloadedUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (ex != null) {

                Constant.exReport(ex.toString());
            }
        }
    }

    /**
     * Request advertising information
     *
     * @param activity
     * @param appId
     * @param sign
     * @param posId
     * @param viewGroup
     * @param requestId
     */
    private void getRewardData(final Activity activity, String appId, String sign, String posId, ViewGroup viewGroup,
                               final String requestId) {

        // The request body includes clientIp, so this must run after runIp has set it or applied
        // its fallback.
        RequestBean requestBean = new RequestJson().getRequestJson(activity, appId,
                sign, posId, clientIp, viewGroup);

        String requestJson = new Gson().toJson(requestBean);
        // The JSON body is gzip-compressed, which matches the Content-Encoding header sent below.
        byte[] compress = GZIPUtils.compress(requestJson);
        LogUtils.d(TAG, "getRewardDataUrl---   " + new Gson().toJson(requestBean));

        OkHttpUtils
                .postByte()
                .addHeader("Accept-Encoding", "gzip")
                .addHeader("Content-Encoding", "gzip")
                .url(Constant.baseApi + Constant.getAdTwo + requestId + ".api")
                .content(compress)
                .build()
                .connTimeOut(450L)
                .readTimeOut(450L)
                .execute(new ByteCallback() {

                    @Override
                    public void onError(Call call, Exception exception, int id) {

                        LogUtils.d(TAG, "v1.api solidContent onError   " + exception.toString());
                        if (exception != null) {
                            reflux();
                            Log.d(TAG, "onError: " + exception);
                        }

                    }

                    @Override
                    public void onResponse(byte[] response, int id) {


                        try {

                            // The body is unzipped and decoded as UTF-8 before parsing; a parse
                            // failure lands in the catch and calls reflux.
                            ApiBean apiBean = new Gson().fromJson(new String(GZIPUtils.unZip(response), "utf-8"), ApiBean.class);

                            // Both wxad and its video must be present; loadAd then also checks
                            // error_code and the creative type.
                            if (apiBean.getWxad() != null && apiBean.getWxad().getVideo() != null) {

                                loadAd(apiBean);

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

    private void initView() {

        // The listener comes from a static holder and may be null, so every use below checks it.
        listener = ImageRewardOrdinaryListenerUtil.getmImageRewardOrdinaryListener();

        // Inflated with this as parent only for layout params and not attached; addAd attaches it
        // once a video URL is known.
        layoutMain = LayoutInflater.from(activity).inflate(R.layout.reward_ordinary_layout, this, false);
        videoView = layoutMain.findViewById(R.id.videoView);
        progressLoading = layoutMain.findViewById(R.id.progress_loading);
        imageEnd = layoutMain.findViewById(R.id.image_end);

        // Starts the IP lookup, which drives the ad request and everything after it.
        runIp();

    }

    /**
     * Report to display point
     */
    private void isShowReport(List<String> strings) {

        // Each URL is requested independently and the results are only logged; a null or empty
        // list sends nothing.
        if (strings != null && strings.size() > 0) {

            for (int i = 0; i < strings.size(); i++) {
                OkHttpUtils.get().url(strings.get(i))
                        .build()
                        .execute(new StringCallback() {

                            @Override
                            public void onError(Call call, Exception exception, int id) {
                                LogUtils.d(TAG, "isShowReport  onError  " + exception.toString() + "  " + id);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                LogUtils.d(TAG, "isShowReport  onResponse  " + response);

                            }
                        });
            }
        }
    }

    /**
     * Load the material
     */
    private void loadAd(ApiBean apiBean) {

        if (apiBean == null) {

            reflux();

        } else {

            ApiBean.WxadBean admodule = apiBean.getWxad();
            LogUtils.d(TAG, "v2.api    wxad" + new Gson().toJson(admodule));

            // An ad is used only when error_code is 0 and wxad is present; anything else goes to
            // reflux.
            if (apiBean.getError_code() == 0 && admodule != null) {
                creatType = admodule.getCreative_type();

                switch (creatType) {
                    case 6:

                        ApiBean.Video video = admodule.getVideo();
                        String v_url = video.getV_url();

                        // The preview image loads in parallel and stays visible in imageEnd until
                        // onPrepared hides it.
                        if (video.getExt() != null) {
                            preimgurl = video.getExt().getPreimgurl();

                            loadPreImage();
                        }

                        // With no video URL the listener receives onAdError and then, through
                        // reflux, requestNext.
                        if (TextUtils.isEmpty(v_url)) {

                            if (listener != null) {
                                listener.onAdError("暂无广告");
                            }

                            reflux();
                        } else {
                            // loadUrl runs before addAd so the tracking and landing fields are set
                            // before playback or a touch can use them.
                            loadUrl(admodule);
                            addAd(v_url);
                        }
                        break;
                    default:
                        reflux();
                        break;
                }

            } else {
                reflux();
            }
        }

    }

    /**
     * Dynamics obtain parameters from information
     *
     * @param admodule
     */
    private void loadUrl(ApiBean.WxadBean admodule) {

        // Any of these lists may come back null; isShowReport and onTouchEvent check for null
        // before iterating.
        downloadUrl = admodule.getDownload_track_urls();
        downloadedUrl = admodule.getDownloaded_track_urls();
        win_notice_url = admodule.getWin_notice_url();
        interactionType = admodule.getInteraction_type();

        clickPage = admodule.getLanding_page_url();
        clickUrls = admodule.getClick_url();
        deepLink = admodule.getDeep_link();

    }

    /**
     * Click on the ad space to jump
     */
    private void openLinkAddress() {

        // Without a landing page a touch opens nothing and only the click tracking runs; an empty
        // string stands in for the deep link when there is none.
        if (!TextUtils.isEmpty(clickPage)) {

            if (TextUtils.isEmpty(deepLink)) {

                clickLoadPage("", clickPage);

            } else {

                clickLoadPage(deepLink, clickPage);

            }

        }
    }

    /**
     * Views are cleared only when a listener exists; without one, reflux only logs.
     */
    private void reflux() {
        LogUtils.d(TAG, "reflux:---------- ");

        if (listener != null) {

            LogUtils.d(TAG, "reflux: ");
            listener.requestNext();

            removeAllViewsInLayout();
            invalidate();
        }
    }

    /**
     * Get the ip address
     */
    private void runIp() {

        // Both callbacks end by calling getRewardData, so the ad request is sent once whether the
        // IP lookup succeeds or fails.
        OkHttpUtils
                .get().url(Constant.NetworkAddress)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception exception, int id) {
                        LogUtils.d(TAG, "onError: " + exception);
                        if (TextUtils.isEmpty(clientIp)) {
                            // A fixed fallback address is used whenever no client IP was obtained.
                            clientIp = "203.0.113.94";
                        }

                        getRewardData(activity, appId, sign, posId, viewGroup, requestId);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {

                            // Keeps the text from the first '{' through the first '}', so only a
                            // flat JSON object parses; if no '{' is found, indexOf returns -1,
                            // substring throws, and the catch reports it.
                            response = response.substring(response.indexOf("{"), response.indexOf("}") + 1);
                            IPBean ipBean = new Gson().fromJson(response, IPBean.class);

                            if (ipBean != null) {
                                clientIp = ipBean.getCip();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (ex != null) {
                                Constant.exReport(ex.toString());
                            }
                        } finally {

                            // Running in finally means a parse failure still leads to the fallback
                            // IP and the ad request.
                            if (TextUtils.isEmpty(clientIp)) {
                                clientIp = "203.0.113.94";
                            }

                            getRewardData(activity, appId, sign, posId, viewGroup, requestId);
                        }
                    }
                });
    }

    /**
     * Load errors are ignored, so imageEnd simply stays empty.
     */
    private void loadPreImage() {

        if (!TextUtils.isEmpty(preimgurl)) {
            OkHttpUtils.get().url(preimgurl)
                    .build()
                    .execute(new BitmapCallback() {
                        @Override
                        public void onError(Call call, Exception exception, int id) {
                        }

                        @Override
                        public void onResponse(Bitmap bitmap, int id) {
                            if (bitmap != null) {
                                imageEnd.setImageBitmap(bitmap);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(TAG, "onDetachedFromWindow: ");

    }

    /**
     * Children are placed only when the bounds change; child i starts at x = i*childWidth, so two
     * 300 px children sit at 0–300 and 300–600.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childLeft = 0;

        if (changed) {

            for (int i = 0; i < children; i++) {
                getChildAt(i).layout(childLeft, 0, childLeft + childWidth, childHeight);

                childLeft += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Stored for onLayout, which loops over this cached count.
        children = getChildCount();

        // Before the ad is added there are no children and the view takes no space.
        if (children == 0) {
            setMeasuredDimension(0, 0);
        } else {

            // All children are measured, but the size comes from the first one: the width is the
            // child count times its width.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            View childView = getChildAt(0);
            childHeight = childView.getMeasuredHeight();
            childWidth = childView.getMeasuredWidth();

            setMeasuredDimension(children * childWidth, childHeight);
        }
    }

    /**
     * No check is made on the action type, so every event this view receives counts as a click.
     * Returning false on ACTION_DOWN means the view does not receive the rest of that gesture, so
     * in practice this runs once per gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            listener.onAdClick();
        }
        isOpenVideoDep = true;

        // Saved so that if the video is prepared again, onPrepared seeks back to this position.
        currentPosition = videoView.getCurrentPosition();
        openLinkAddress();

        // The flag limits click tracking to the first touch of this instance, while
        // openLinkAddress above runs on every touch.
        if (!isClickUrls) {
            isClickUrls = true;
            //监测链接
            if (clickUrls != null && clickUrls.size() > 0) {

                for (int i = 0; i < clickUrls.size(); i++) {

                    OkHttpUtils.
                            get()
                            .url(clickUrls.get(i))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception exception, int id) {
                                    LogUtils.d(TAG, "isClickReport  onError  " + exception.toString() + "  " + id);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    LogUtils.d(TAG, "isClickReport  onResponse  " + response);
                                }
                            });
                }
            }

            return false;
        }

        return false;
    }


    /**
     * Reports completion to the listener only when the player is no longer playing.
     */
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {

            LogUtils.d(TAG, "MediaPlayer over");

            if (!mp.isPlaying() && listener != null) {

                listener.onVideoCompleted();

            }
        }
    }

    /**
     * On the first prepare it reports the duration, hides the spinner and preview image, signals
     * onAdShow, fires win notices and starts playback. After a touch it only restarts and seeks to
     * the saved position.
     */
    class MyPlayerOnPreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {

            try {
                if (isOpenVideoDep) {
                    videoView.start();
                    videoView.seekTo(currentPosition);
                } else {
                    // VideoView.getDuration returns milliseconds, or -1 if the duration is not yet
                    // known.
                    int duration = videoView.getDuration();

                    if (listener != null) {
                        listener.onAdCurrentPosition(duration);
                    }

                    progressLoading.setVisibility(View.GONE);

                    if (listener != null) {
                        listener.onAdShow();
                    }
                    //请求展示点监测
                    isShowReport(win_notice_url);

                    imageEnd.setVisibility(View.GONE);
                    videoView.start();
                }

            } catch (Exception ex) {

            }
        }
    }

    /**
     * Replaces the listener taken from the static holder; because the request chain starts in the
     * constructor, callbacks that arrive before this call go to the earlier listener.
     */
    public void setListener(ImageRewardOrdinaryListener listener) {
        this.listener = listener;
    }
}
