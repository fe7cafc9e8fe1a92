/*
 * Shows one rewarded video ad inside a ViewGroup. Construction fetches the client address, then
 * posts a gzip-compressed JSON ad request; a reply of creative type 6 with a video URL is played
 * in a VideoView under a countdown. Control runs through the network callbacks in order: runIp,
 * then getRewardData, then loadAd, which calls loadUrl to keep tracking and click data in fields
 * and addAd to build the player. Request errors and replies without a playable video end in
 * reflux, which asks the listener for the next ad and clears the view. When playback ends, the ad
 * either opens its click target or, if the video carried end-card data, starts
 * WMRewardLadingActivity with it, and then finishes the host activity.
 */
package com.talnobex.allmodules.ssp.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.talnobex.allmodules.R;
import com.talnobex.allmodules.WMRewardLadingActivity;
import com.talnobex.allmodules.bean.ApiBean;
import com.talnobex.allmodules.bean.IPBean;
import com.talnobex.allmodules.bean.RequestBean;
import com.talnobex.allmodules.helper.LogUtils;
import com.talnobex.allmodules.listener.ImageRewardListener;
import com.talnobex.allmodules.listener.ImageRewardListenerUtil;
import com.talnobex.allmodules.okhttp.OkHttpUtils;
import com.talnobex.allmodules.okhttp.callback.ByteCallback;
import com.talnobex.allmodules.okhttp.callback.StringCallback;
import com.talnobex.allmodules.util.CommomDialog;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.allmodules.util.CountDownTimer;
import com.talnobex.allmodules.util.GZIPUtils;
import com.talnobex.allmodules.util.RequestJson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 激励视频广告加载类
 */
public class WMRewardViewGroup extends ViewGroup {

    /**
     * Taken from ImageRewardListenerUtil in initView and replaceable through setListener; every
     * callback null-checks it, and reflux does nothing at all while it is null.
     */
    private ImageRewardListener listener;
    private List<String> downloadedUrl;

    /**
     * End-card fields, filled in loadAd only when the video has an ext block, and later passed as
     * intent extras to the landing activity.
     */
    private String endImgUrl;
    private String endIconUrl;
    private String endDesc;
    private String endTitle;
    private String endButtonUrl;
    private String deepLink;
    private int interactionType;
    private String clickPage;
    private List<String> downloadUrl;

    /**
     * Touch coordinates handed to Constant.clickEvent; they are public and this class never
     * assigns them, so unless a caller sets them they stay at -999.
     */
    public float dX = -999;
    public float dY = -999;
    public float uX = -999;
    public float uY = -999;

    private View layoutMain;
    private VideoView videoView;
    private String TAG = "WMRewardViewGroup";
    private TextView countDownView;
    private ProgressBar progressLoading;

    private Activity activity;
    private String clientIp;
    private ViewGroup viewGroup;
    private String sign;
    private String posId;
    private String appId;
    /**
     * Written in onMeasure and read by onLayout, so layout uses the count from the latest measure
     * pass.
     */
    private int children;//子view的数量
    private CountDownTimer countDownTimer;
    /**
     * Size of the first child from the last measure; onLayout gives every child this same size.
     */
    private int childWidth;
    private int childHeight;

    /**
     * Construction immediately starts the network chain through initView, so requestId must be
     * assigned before initView is called.
     */
    public WMRewardViewGroup(Activity activity, String appId, String sign, String posId, ViewGroup viewGroup, String requestId) {
        super(activity);
        this.activity = activity;
        this.appId = appId;
        this.sign = sign;
        this.posId = posId;
        this.viewGroup = viewGroup;
        this.requestId = requestId;
        LogUtils.d(TAG, "WMRewardViewGroup: ");
        initView();
    }

    private void initView() {
        listener = ImageRewardListenerUtil.getImageRewardListener();
        // Inflated without attaching; addAd attaches it only after an ad with a video URL arrives,
        // so until then this group has no children and measures as 0 by 0.
        layoutMain = LayoutInflater.from(activity).inflate(R.layout.reward_layout, this, false);
        videoView = layoutMain.findViewById(R.id.videoView);
        countDownView = layoutMain.findViewById(R.id.count_view);
        progressLoading = layoutMain.findViewById(R.id.progress_loading);
        runIp();
    }

    /**
     * Fetches the client address first, because getRewardData puts clientIp into the request body.
     * Every outcome of this call leads to the ad request.
     */
    private void runIp() {
        OkHttpUtils.get().url(Constant.NetworkAddress).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.d(TAG, "onError: " + e);
                if (TextUtils.isEmpty(clientIp)) {
                    // A fixed fallback keeps clientIp non-empty, so the request body still carries
                    // an address when the lookup fails.
                    clientIp = "203.0.113.10";
                }
                getRewardData(activity, appId, sign, posId, viewGroup, requestId);

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Keeps the text from the first "{" through the first "}", so a wrapped reply
                    // such as a({...}); becomes plain JSON; with no "{" the substring call throws,
                    // the catch reports it, and finally still sends the ad request.
                    response = response.substring(response.indexOf("{"), response.indexOf("}") + 1);

                    IPBean ipBean = new Gson().fromJson(response, IPBean.class);
                    if (ipBean != null) {
                        // The parsed value may be empty; the finally block then applies the same
                        // fallback as onError.
                        clientIp = ipBean.getCip();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e != null) {
                        Constant.exReport(e.toString());
                    }
                } finally {
                    if (TextUtils.isEmpty(clientIp)) {
                        clientIp = "203.0.113.10";
                    }
                    getRewardData(activity, appId, sign, posId, viewGroup, requestId);
                }
            }
        });
    }

    /**
     * @param appId         id
     * @param sign          签名
     * @param posId         参数
     * @param requestId     id
     * @param activity      实例
     * @param viewGroup     view
     * @description 获取广告数据
     */
    private void getRewardData(final Activity activity, String appId, String sign, String posId, ViewGroup viewGroup, String requestId) {
        RequestJson requestJson = new RequestJson();
        RequestBean requestBean = requestJson.getRequestJson(activity, appId, sign, posId, clientIp, viewGroup);
        // The JSON body is gzip-compressed, matching the Content-Encoding header; the reply is
        // also unzipped by hand in onResponse.
        byte[] bytes = GZIPUtils.compress(new Gson().toJson(requestBean));
        LogUtils.d(TAG, "getRewardDataUrl---   " + new Gson().toJson(requestBean));
        OkHttpUtils.postByte()
                .addHeader("Accept-Encoding", "gzip")
                .addHeader("Content-Encoding", "gzip")
                .url(Constant.baseApi + Constant.getAdTwo + requestId + ".api")
                .content(bytes)
                .build()
                .connTimeOut(450L)
                .readTimeOut(450L)
                .execute(new ByteCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.d(TAG, "v1.api solidContent onError   " + e);
                        // Only a non-null exception leads to reflux; with a null one no further
                        // step is taken.
                        if (e != null) {
                            reflux();
                            Log.d(TAG, "onError: " + e);
                        }
                    }

                    @Override
                    public void onResponse(byte[] bytes, int id) {
                        try {
                            // The reply bytes are gunzipped and decoded as UTF-8 before Gson
                            // parsing; any failure here goes to the catch and then to reflux.
                            ApiBean apiBean = new Gson().fromJson(new String(GZIPUtils.unZip(bytes), "utf-8"), ApiBean.class);
                            // Checking wxad and its video here lets loadAd's case 6 read video
                            // without its own null check.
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

    private boolean videoExtIsNull = true;

    private void loadAd(ApiBean apiBean) {
        if (apiBean != null) {
            ApiBean.WxadBean wxad = apiBean.getWxad();
            LogUtils.d(TAG, "v2.api    solidContent onResponse   " + new Gson().toJson(wxad));
            // Only error_code 0 with an ad body counts as a fill; anything else requests the next
            // ad.
            if (apiBean.getError_code() == 0 && wxad != null) {
                creatType = wxad.getCreative_type();
                // Creative type 6 is the only one this view can show; every other type falls to
                // default and reflux.
                switch (creatType) {
                    case 6:
                        ApiBean.Video video = wxad.getVideo();
                        String v_url = video.getV_url();
                        // A present ext block clears videoExtIsNull, which later selects the
                        // landing-activity path on completion instead of opening the link
                        // directly.
                        if (video.getExt() != null) {
                            videoExtIsNull = false;
                            endImgUrl = video.getExt().getEndimgurl();
                            endIconUrl = video.getExt().getEndiconurl();
                            endDesc = video.getExt().getEnddesc();
                            endTitle = video.getExt().getEndtitle();
                            endButtonUrl = video.getExt().getEndbuttonurl();
                        }
                        // An empty video URL reports onAdError before reflux, so the listener gets
                        // both the error and the next-ad request.
                        if (TextUtils.isEmpty(v_url)) {
                            if (listener != null) {
                                listener.onAdError("暂无广告");
                            }
                            reflux();
                            break;
                        } else {
                            // Tracking and click data are stored before the player is built, so
                            // they are in place by the time playback completes.
                            loadUrl(wxad);
                            addAd(v_url);
                            break;
                        }
                    default:
                        reflux();
                        break;
                }
            } else {
                reflux();
            }
        } else {

            reflux();
        }
    }


    private String requestId;
    private List<String> win_notice_url = new ArrayList<>();
    private List<String> clickUrls = new ArrayList<>();
    private int creatType;
    private CommomDialog commomDialog;


    /**
     * @param wxadBean 广告数据
     * @description 展示点击链接
     */
    private void loadUrl(ApiBean.WxadBean wxadBean) {
        // These assignments replace the fields' initial empty lists with whatever the ad body
        // returns, which may be null.
        downloadUrl = wxadBean.getDownload_track_urls();
        downloadedUrl = wxadBean.getDownloaded_track_urls();
        win_notice_url = wxadBean.getWin_notice_url();
        interactionType = wxadBean.getInteraction_type();
        clickPage = wxadBean.getLanding_page_url();
        clickUrls = wxadBean.getClick_url();
        deepLink = wxadBean.getDeep_link();

    }

    /**
     * @param videoUrl 视频地址
     * @description 动态添加view
     */
    private void addAd(String videoUrl) {
        try {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int measuredWidth = viewGroup.getMeasuredWidth();
            int measuredHeight = viewGroup.getMeasuredHeight();
            // Without a measured width, the display width is used and height follows a 64:10
            // ratio; for a 1080-pixel screen, height = 10 * 1080 / 64 = 168 after integer
            // division.
            if (measuredWidth == 0) {
                WindowManager windowManager = activity.getWindowManager();
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                layoutParams.width = metrics.widthPixels;
                layoutParams.height = 10 * layoutParams.width / 64;
            } else if (measuredWidth != 0 && measuredHeight == 0) {
                layoutParams.width = viewGroup.getMeasuredWidth();
                layoutParams.height = 10 * layoutParams.width / 64;
            } else {
                layoutParams.width = viewGroup.getMeasuredWidth();
                layoutParams.height = viewGroup.getMeasuredHeight();
            }

            // Clearing first leaves layoutMain as the only child after addView, so onMeasure sees
            // one child.
            removeAllViewsInLayout();
            invalidate();
            layoutMain.setLayoutParams(layoutParams);
            Uri videoUri = Uri.parse(videoUrl);
            MediaController mediaController = new MediaController(activity);
            // The controller is attached but hidden, so the viewer gets no seek or pause controls.
            mediaController.setVisibility(GONE);
            videoView.setMediaController(mediaController);
            // Both listeners are set before setVideoURI starts loading, so onPrepared is not
            // missed.
            videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
            videoView.setOnPreparedListener(new MyPlayerOnPreparedListener());
            videoView.setVideoURI(videoUri);
            addView(layoutMain);
            invalidate();
        } catch (Exception e) {
        }
    }

    private void openLinkAddress() {
        if (!TextUtils.isEmpty(clickPage)) {
            if (TextUtils.isEmpty(deepLink)) {
                clickLoadPage("", clickPage); //视频跳转逻辑
            } else {
                clickLoadPage(deepLink, clickPage); //视频跳转逻辑
            }
        }

        // The host activity is finished even when clickPage is empty and no click handling ran.
        activity.finish();
    }


    /**
     * @description 尝试请求下一广告
     */
    private void reflux() {
        LogUtils.d(TAG, "reflux:---------- ");
        // Clearing the view and cancelling the timer happen only inside this check, so with a null
        // listener the current view stays as it is.
        if (listener != null) {
            LogUtils.d(TAG, "reflux: ");
            listener.requestNext();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            removeAllViewsInLayout();
            invalidate();
        }
    }

    /**
     * @param link 深度链接
     * @param url  点击地址
     * @description 跳转处理
     */
    private void clickLoadPage(String link, String url) {
        try {
            // Passes the interaction type, touch coordinates and download tracking lists; any
            // exception is reported through Constant.exReport instead of propagating.
            Constant.clickEvent(link, url, activity, interactionType, dX, dY, uX, uY, downloadUrl, downloadedUrl);
        } catch (Exception e) {
            e.printStackTrace();
            if (e != null) {
                Constant.exReport(e.toString());
            }
        }

    }

    class MyPlayerOnPreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                // Duration is whole seconds after integer division, e.g. 15400 ms gives 15 and a
                // countdown of 1000 * (15 + 2) = 17000 ms.
                int time = videoView.getDuration() / 1000;
                progressLoading.setVisibility(GONE);
                // A timer left from an earlier prepare is cancelled before a new one is created,
                // so only one timer updates the countdown text.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (listener != null) {
                    listener.onAdShow();
                }
                videoView.start();
                startCountDownTimer(1000 * (time + 2));
            } catch (Exception e) {
            }

        }
    }

    public void startCountDownTimer(long millisInFuture) {
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds minus one, e.g. 16999 ms remaining displays 15.
                countDownView.setText(millisUntilFinished / 1000 - 1 + "");
                LogUtils.d(TAG, "onTick:- --" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                LogUtils.d(TAG, "startCountDownTimer:--onFinish ");
            }
        }.start();
    }

    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            LogUtils.d(TAG, "MediaPlayer over");
            // videoExtIsNull is true when the ad had no ext block; then the click target opens
            // directly instead of the landing activity.
            if (videoExtIsNull) {
                openLinkAddress();
            } else {
                // The reward callbacks and the landing activity run only when the player reports
                // it is not playing.
                if (!mp.isPlaying()) {
                    if (listener != null) {
                        listener.onRewardVertify("");
                        listener.onVideoCompleted();
                    }
                    Intent intent = new Intent(activity, WMRewardLadingActivity.class);
                    intent.putExtra("endImgUrl", endImgUrl);
                    intent.putExtra("endIconUrl", endIconUrl);
                    intent.putExtra("endDesc", endDesc);
                    intent.putExtra("endTitle", endTitle);
                    intent.putExtra("endButtonUrl", endButtonUrl);
                    intent.putExtra("deepLink", deepLink);
                    intent.putExtra("interactionType", interactionType);
                    intent.putExtra("clickPage", clickPage);
                    // The lists are passed as ArrayList extras so the landing activity can repeat
                    // click and download tracking.
                    intent.putStringArrayListExtra("downloadUrl", (ArrayList<String>) downloadUrl);
                    intent.putStringArrayListExtra("downloadedUrl", (ArrayList<String>) downloadedUrl);
                    intent.putStringArrayListExtra("win_notice_url", (ArrayList<String>) win_notice_url);
                    intent.putStringArrayListExtra("clickUrls", (ArrayList<String>) clickUrls);

                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }
    }

    /**
     * Guards against showing a second dialog; reset to true only when the dialog is answered with
     * cancel.
     */
    private boolean isClickEvent = true;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the press and the release of back arrive here; the first shows the dialog and
        // clears the flag, so the second shows none.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            LogUtils.d(TAG, "dispatchKeyEvent: ");
            if (isClickEvent) {
                commomDialog = new CommomDialog(activity, R.style.dialog, "退出后您将不会获得任何奖励", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                // onFinish is called by hand after cancel so the timer's finish
                                // handling still runs on an early exit.
                                countDownTimer.onFinish();
                            }

                            if (listener != null) {
                                // Confirming the exit reports onAdBarClick to the listener before
                                // the activity finishes.
                                listener.onAdBarClick();
                            }
                            activity.finish();
                        } else {

                            isClickEvent = true;

                        }
                    }
                });
                commomDialog.setTitle("确认退出？").show();
            }
            isClickEvent = false;
            // The back key is consumed, so only the dialog's confirm finishes the activity.
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(TAG, "onDetachedFromWindow: ");
        // A dialog still on screen is cancelled when this view leaves its window.
        if (commomDialog != null) {
            commomDialog.cancel();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for onLayout; with no children the group measures as 0 by 0.
        children = getChildCount();
        if (children == 0) {
            setMeasuredDimension(0, 0);
        } else {

            measureChildren(widthMeasureSpec, heightMeasureSpec);
            View childAt = getChildAt(0);
            childHeight = childAt.getMeasuredHeight();
            childWidth = childAt.getMeasuredWidth();
            // Width is the first child's width times the child count, so with the single
            // layoutMain child the group matches that child's size.
            setMeasuredDimension(childWidth * children, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed only when the bounds changed, side by side from the left at x = i *
        // childWidth.
        if (changed) {
            int left = 0;
            int right = 0;
            for (int i = 0; i < children; i++) {
                View childAt = getChildAt(i);
                right = left + childWidth;
                childAt.layout(left, 0, right, childHeight);
                left += childWidth;
            }
        }
    }

    /**
     * Replaces the listener taken in initView; callbacks read the field when they fire, so the
     * latest listener set before a callback is the one notified.
     */
    public void setListener(ImageRewardListener listener) {
        this.listener = listener;
    }
}
