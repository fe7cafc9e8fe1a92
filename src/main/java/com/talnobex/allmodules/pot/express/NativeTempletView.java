/*
 * Shows one ad-style template, inflated from a single layout, in one of several modes: a title
 * with text and up to three downloaded images, a video file cached on the device, or HTML in a web
 * view. The host picks the mode with setImage, setVedio, setVedioEndImage or setWebEndImage. It
 * should call setListener first, because the cancel button, setVedio and the player callbacks call
 * the listener directly. Video state lives in currentPosition and isUserStart. The play button,
 * startVideo and stopVideo switch between the video view and the play overlay, and the player
 * callbacks report start and end to the listener.
 */
package com.talnobex.allmodules.pot.express;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnobex.allmodules.R;
import com.talnobex.allmodules.okhttp.OkHttpUtils;
import com.talnobex.allmodules.okhttp.callback.BitmapCallback;
import com.talnobex.allmodules.util.AdTouchListener;
import com.talnobex.allmodules.util.CommonFilter;
import com.talnobex.allmodules.util.CustomVideoView;
import com.talnobex.allmodules.util.CustomWebview;
import com.talnobex.allmodules.util.PathUtil;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class NativeTempletView extends FrameLayout {
    private static final String TAG = "NativeTemplet";
    private ImageView ivCancel, ivMain, nativetIvTwo, nativeIvTire;
    private TextView tvTittle, tvMain;
    private CustomVideoView videoView;
    private Context context;
    private AdTouchListener nativeListener;
    /**
     * Touch coordinates the host can read; -999 means no press has been recorded yet. Only
     * ACTION_DOWN updates them, and the up values copy the down point.
     */
    public float downX = -999, downY = -999, upX = -999, upY = -999;
    private ImageView nativetIvVideo;
    private ImageView nativetIvPreVideo;
    private CustomWebview customWebview;
    private Bitmap bitmapOne, bitmapTwo, bitmapTir;
    private ImageView imageVideoPlay;
    private RelativeLayout layoutVideoPlay;
    /**
     * Playback offset in milliseconds. stopVideo saves it, start paths seek to it, and completion
     * resets it to 0 so the next play begins at the start.
     */
    private int currentPosition;
    private boolean isUserStart; //用户点击开始播放
    /**
     * Set only by setVedio; while true, any touch on this view pauses the video through stopVideo.
     */
    private boolean isVideoFlag = false;

    /**
     * Image URL stored by setVedioEndImage and fetched into the preview image once playback
     * completes.
     */
    private String endImgUrl;

    public NativeTempletView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public NativeTempletView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NativeTempletView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Clears existing children before inflating so the layout is never attached twice to this
     * view, then caches the child views and wires the play and cancel buttons.
     */
    private void initView(Context context) {
        removeAllViews();
        this.context = context;
        inflate(context, R.layout.nativetemplet, this);
        ivCancel = findViewById(R.id.nativetemplet_cancel);
        ivMain = findViewById(R.id.nativetemplet_iv);
        nativetIvTwo = findViewById(R.id.nativet_iv_two);
        nativeIvTire = findViewById(R.id.native_iv_tire);
        tvTittle = findViewById(R.id.nativetemplet_title);
        tvMain = findViewById(R.id.nativetemplet_tv);
        videoView = findViewById(R.id.native_video);
        nativetIvVideo = findViewById(R.id.nativet_iv_video);
        nativetIvPreVideo = findViewById(R.id.nativet_iv_pre_video);
        layoutVideoPlay = findViewById(R.id.layout_video_play);
        customWebview = findViewById(R.id.nativet_web_video);
        imageVideoPlay = findViewById(R.id.image_video_play);
        // A user tap marks isUserStart true, which the prepared listener reads to play with sound
        // rather than muted.
        imageVideoPlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    isUserStart = true;
                    videoView.setVisibility(View.VISIBLE);
                    layoutVideoPlay.setVisibility(View.GONE);
                    // start comes before seekTo so playback resumes from the saved offset; on a
                    // first play currentPosition is 0.
                    videoView.start();
                    videoView.seekTo(currentPosition);
                }

            }
        });
        ivCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeListener.skipEvent();
            }
        });
    }


    /**
     * 本地是否有该视频  有视频路径否则空字符串
     *
     * @param parent
     * @return
     */
    private String isLocalHas(String parent) {
        // Returns the path of the file in the given directory, or an empty string when the
        // directory is missing, unreadable or empty (listFiles then yields null or no entries).
        // With two or more entries that are all directories, no path is returned and the method
        // also ends with the empty string.
        File file = new File(parent);
        File[] files = file.listFiles();
        if (files != null && files.length != 0) {
            int length = files.length;
            if (length == 1) {
                return files[0].getAbsolutePath();
            } else if (length > 1) {
                // listFiles order is not guaranteed, so which file survives is arbitrary. The last
                // non-directory file is returned and every other one is deleted; directories are
                // passed over.
                int last = length - 1;
                while (last >= 0 && files[last].isDirectory()) last--;
                for (int i = 0; i < length; i++) {
                    if (!files[i].isDirectory()) {
                        if (i == last) {
                            return files[i].getAbsolutePath();
                        } else {
                            new File(files[i].getAbsolutePath()).delete();
                        }
                    }
                }

            }
        }
        return "";
    }

    /**
     * Attaches a hidden MediaController and the three player listeners, then sets the URI.
     * Preparation is asynchronous, so the prepared listener fires later, and playback begins only
     * when startVideo or the play button calls start.
     */
    private void playVedio(String url) {
        try {
            if (videoView == null) {
                // When destroyPlayer has cleared the field, the view is looked up again by its id.
                videoView = findViewById(R.id.native_video);
                videoView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(url)) {
                MediaController mediaController = new MediaController(context);
                mediaController.setVisibility(GONE);
                videoView.setMediaController(mediaController);
                videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
                videoView.setOnPreparedListener(new MyPlayerOnPreparedListener());
                videoView.setOnErrorListener(new MyPlayerOnErrorListener());
                videoView.setVideoURI(Uri.parse(url));
            } else {
                nativeListener.vedioReflux("视频初始化异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e != null) {
                nativeListener.vedioReflux(e.toString());
            } else {
                nativeListener.vedioReflux("视频格式错误");
            }
            destroyPlayer();
        }


    }

    /**
     * Reports a stream error to the listener when one is set, and returns false to mark the error
     * as not handled.
     */
    class MyPlayerOnErrorListener implements MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (nativeListener != null) {
                nativeListener.vedioReflux("视频流错误");
            }
            return false;
        }
    }

    /**
     * Runs when the media ends. It swaps the video back for the play overlay, hides the cover
     * image and, if an end image URL was given, loads it into the preview image.
     */
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (!mediaPlayer.isPlaying()) {
                currentPosition = 0;
                nativeListener.end();
                videoView.setVisibility(GONE);
                layoutVideoPlay.setVisibility(View.VISIBLE);
                nativetIvVideo.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(endImgUrl))
                    OkHttpUtils.get()
                            .url(endImgUrl)
                            .build()
                            .execute(new BitmapCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(Bitmap response, int id) {
                                    if (response != null)
                                        nativetIvPreVideo.setImageBitmap(response);
                                }
                            });
            }


        }
    }


    /**
     * Fetches the bitmap asynchronously and sets it on the given view when the response arrives;
     * failures are ignored and leave the view as it was.
     */
    private void updateImageBit(String url, final ImageView iv) {

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new BitmapCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        iv.setImageBitmap(response);
                    }
                });

    }


    /**
     * After this call videoView is null, so startVideo and stopVideo do nothing. removeAllViews
     * then drops every child inflated by initView.
     */
    public void destroyPlayer() {
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
            videoView = null;
        }
        CommonFilter.rceycleBitmap(bitmapOne);
        CommonFilter.rceycleBitmap(bitmapTwo);
        CommonFilter.rceycleBitmap(bitmapTir);
        CommonFilter.recycleImageViewBitMap(ivMain);
        CommonFilter.recycleImageViewBitMap(nativetIvTwo);
        CommonFilter.recycleImageViewBitMap(nativeIvTire);
        removeAllViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Returning false leaves the gesture unconsumed, so the framework stops sending this view the
     * rest of that gesture after ACTION_DOWN. In practice each new touch records coordinates,
     * pauses a playing video in video mode and notifies the listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                upX = event.getX();
                upY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                break;
            default:
                break;
        }

        if (isVideoFlag) stopVideo();

        if (nativeListener != null) {
            nativeListener.touchEvent();
        }
        return false;
    }

    public void setContentText(String Text) {
        tvMain.setText(Text);
    }


    /**
     * The first image loads whenever the list is non-null. The second loads for sizes 2 and 3, the
     * third only for size 3. For example, a list of four URLs shows only the first image, because
     * neither size check matches.
     */
    public void setImage(List<String> pics) {
        if (pics != null) {
            ivMain.setVisibility(View.VISIBLE);
            updateImageBit(pics.get(0), ivMain);
            if (pics.size() == 2) {
                nativetIvTwo.setVisibility(View.VISIBLE);
                updateImageBit(pics.get(1), nativetIvTwo);
            }
            if (pics.size() == 3) {
                nativetIvTwo.setVisibility(VISIBLE);
                updateImageBit(pics.get(1), nativetIvTwo);
                nativeIvTire.setVisibility(VISIBLE);
                updateImageBit(pics.get(2), nativeIvTire);
            }
        }
        // Text mode is set whatever the list holds: the text is shown, and the video view and play
        // overlay are hidden.
        tvMain.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        layoutVideoPlay.setVisibility(GONE);
    }

    public void setListener(AdTouchListener listener) {
        nativeListener = listener;
    }

    public void setTitleText(String titleText) {
        tvTittle.setText(titleText);
    }

    /**
     * Hides the text views and shows the play overlay, then plays the file that isLocalHas finds
     * in the video directory. If that directory yields no file, the listener gets an error message
     * instead.
     */
    public void setVedio(String link) {
        ivMain.setVisibility(View.GONE);
        tvMain.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        layoutVideoPlay.setVisibility(VISIBLE);
        String localVideoPath = isLocalHas(PathUtil.getInstance().getVideoPath().getAbsolutePath());
        // Turns on touch-to-pause for the rest of this view's use.
        isVideoFlag = true;
        if (!TextUtils.isEmpty(localVideoPath))
            playVedio(localVideoPath);
        else {
            nativeListener.vedioReflux("路径错误");
        }
    }


    /**
     * 视频结束图片显示
     *
     * @param url
     */
    public void setVedioEndImage(String video, String url) {
        this.endImgUrl = url;
        ivMain.setVisibility(View.GONE);
        tvMain.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        nativetIvVideo.setVisibility(View.VISIBLE);
        layoutVideoPlay.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(video))
            OkHttpUtils.get()
                    .url(video)
                    .build()
                    .execute(new BitmapCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(Bitmap response, int id) {
                            if (response != null) nativetIvVideo.setImageBitmap(response);
                        }
                    });
    }

    /**
     * web 显示网页
     *
     * @param WebUrl
     */
    public void setWebEndImage(String WebUrl) {
        // The argument is passed as HTML markup, not as a URL: loadDataWithBaseURL renders it
        // directly as text/html with UTF-8 and no base URL.
        ivMain.setVisibility(View.GONE);
        tvMain.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        layoutVideoPlay.setVisibility(VISIBLE);
        customWebview.setVisibility(VISIBLE);
        WebSettings settings = customWebview.getSettings();
        // Images load automatically on KitKat and later; on older versions automatic image loading
        // is turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        // JavaScript and DOM storage are enabled so the supplied markup can run scripts and use
        // web storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        customWebview.loadDataWithBaseURL(null, WebUrl, "text/html", "utf-8", null);
    }


    /**
     * Sets the volume from isUserStart: audible after a tap on the play button, muted after a
     * start through startVideo. It then tells the listener playback has started.
     */
    class MyPlayerOnPreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            int duration = videoView.getDuration() / 1000;
            if (isUserStart)
                mp.setVolume(8, 8);
            else
                mp.setVolume(0, 0);
            nativeListener.start();
        }
    }


    /**
     * 播放视频
     */
    public void startVideo() {
        // A start requested in code is treated as automatic, so isUserStart is cleared and the
        // prepared listener keeps the sound at zero.
        if (videoView != null) {
            isUserStart = false;
            videoView.setVisibility(View.VISIBLE);
            layoutVideoPlay.setVisibility(GONE);
            videoView.start();
            videoView.seekTo(currentPosition);
        }
    }

    /***
     * 停止播放视频，并保存当前视频位置
     */

    public void stopVideo() {
        // Acts only while playing. It saves the offset before hiding the video, so pausing at
        // 12000 ms makes the next start seek back to 12000.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            currentPosition = videoView.getCurrentPosition();
            videoView.setVisibility(View.GONE);
            layoutVideoPlay.setVisibility(View.VISIBLE);
        }
    }

}
