/*
 * Full-screen splash container that shows one ad body, either a stretched bitmap, an HTML page or
 * a muted video, beneath a skip label pinned top-right. Content views are inserted at index 0, so
 * the skip label added in the constructor keeps drawing above them. All user and video events go
 * to one AdTouchListener: a skip tap goes to skipEvent, other releases to touchEvent, and video
 * prepare, completion and errors to start, end and vedioReflux. The raw down and up coordinates of
 * the latest gesture stay in public fields for click reporting, and destroyPlayer stops any video.
 */
package com.talnobex.allmodules.ssp.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnobex.allmodules.util.AdTouchListener;
import com.talnobex.allmodules.util.CustomVideoView;
import com.talnobex.allmodules.util.CustomWebview;
import com.talnobex.allmodules.util.PathUtil;

import java.io.File;

/**
 * 开屏广告视图：图片、html 或视频，右上角 "N | 跳过"；记录点击坐标
 */
public class SplashRelative extends RelativeLayout {
    /**
     * Coordinates of the latest touch, relative to this view; they hold -999 until a down or up
     * event overwrites them, and are public so callers can read them when building click URLs.
     */
    public float downX = -999, downY = -999, upX = -999, upY = -999;
    private AdTouchListener listener;
    private CustomVideoView videoView;
    private TextView skipView;

    public SplashRelative(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        skipView = new TextView(context);
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(0x99000000);
        skipView.setGravity(Gravity.CENTER);
        // One unit of 8dp in pixels; at density 2.0 it is 16 px, so the label gets 32 px of left
        // and right padding and 16 px of top and bottom padding.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        skipView.setPadding(padding * 2, padding, padding * 2, padding);
        skipView.setText("跳过");
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip taps made before setListener is called are dropped.
                if (listener != null) {
                    listener.skipEvent();
                }
            }
        });
        LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        skipParams.addRule(ALIGN_PARENT_TOP);
        skipParams.addRule(ALIGN_PARENT_RIGHT);
        // The margins derive from the same unit: with 16 px they come to 16 left, 48 top, 32 right
        // and 16 bottom.
        skipParams.setMargins(padding, padding * 3, padding * 2, padding);
        addView(skipView, skipParams);
    }

    public void setListener(AdTouchListener listener) {
        this.listener = listener;
    }

    /**
     * 倒计时文字
     */
    public void setTextView(String text) {
        // This replaces the whole label, so callers must include any skip wording themselves; the
        // label stays clickable.
        skipView.setText(text);
    }

    public void setImageView(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        // FIT_XY stretches the bitmap to fill the view and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        addContent(imageView);
    }

    public void showHtml(String html) {
        CustomWebview webview = new CustomWebview(getContext());
        webview.getSettings().setJavaScriptEnabled(true);
        // The inline HTML loads with a null base URL; JavaScript is enabled beforehand so scripts
        // in the creative run.
        webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        addContent(webview);
    }

    /**
     * 播放已下载到视频目录的视频，本地没有时播放链接
     */
    public void setVedio(String url) {
        File videoPath = PathUtil.getInstance().getVideoPath();
        // The cache file is named after the URL's last path segment, so a URL ending in /v/ad.mp4
        // maps to ad.mp4 in the video directory; with no directory or no segment, local stays null
        // and the network URL plays.
        String name = Uri.parse(url).getLastPathSegment();
        File local = videoPath == null || name == null ? null : new File(videoPath, name);
        videoView = new CustomVideoView(getContext());
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Volume is zeroed when the player is prepared, so the ad plays muted; the
                // listener's start fires here, after preparation, not when start() is requested.
                mp.setVolume(0, 0);
                if (listener != null) {
                    listener.start();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.end();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.vedioReflux("视频流错误");
                }
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not called; only vedioReflux fires.
                return true;
            }
        });
        addContent(videoView);
        // A local copy is used only if the file exists; otherwise the same URL is streamed.
        videoView.setVideoURI(local != null && local.exists() ? Uri.fromFile(local) : Uri.parse(url));
        videoView.start();
    }

    public void destroyPlayer() {
        if (videoView != null) {
            videoView.stopPlayback();
            // Clearing the field makes a second call do nothing.
            videoView = null;
        }
    }

    /**
     * 广告内容铺满，跳过按钮留在最上层
     */
    private void addContent(View view) {
        // Each call adds another layer and never removes earlier content.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                // A release inside the visible skip label's bounds counts as a skip rather than an
                // ad click, because the label's own click listener handles it; the label's left,
                // top, right and bottom are in this layout's coordinates, the same frame as
                // event.getX and getY here.
                boolean onSkip = skipView.getVisibility() == VISIBLE && upX >= skipView.getLeft() && upX <= skipView.getRight()
                        && upY >= skipView.getTop() && upY <= skipView.getBottom();
                if (!onSkip && listener != null) {
                    listener.touchEvent();
                }
                break;
            default:
                break;
        }
        // The event still goes through normal dispatch, so the skip label receives its click and
        // onTouchEvent consumes the rest.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 接收整个手势，抬起时才算点击
        return true;
    }
}
