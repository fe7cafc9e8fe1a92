/*
 * Plays a Baidu preroll ad slot inside a caller-supplied container and then a main video in a
 * BDVideoView. absReward stores the container and slot id, builds the player with a hidden
 * MediaController, and buildVideoData registers a prepared listener before calling initBaiduAdSDK.
 * That method configures an ad context, creates the preroll slot, registers event listeners and
 * submits the request. When the request completes, the player joins the container and the slot
 * starts while the player is hidden. On an error or when the slot ends, playMainVideo shows and
 * starts the player. All state lives in fields set by absReward, so absReward must run before the
 * other methods.
 */
package com.talnobex.bd;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.baidu.a.b.e;
import com.baidu.mobads.interfaces.IXAdConstants4PDK;
import com.baidu.mobads.interfaces.IXAdContext;
import com.baidu.mobads.interfaces.IXAdManager;
import com.baidu.mobads.openad.interfaces.event.IOAdEvent;
import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;
import com.talnobex.common.AbsRewardOradinaryVideoProcesser;
import com.talnobex.common.WmRewardOrdinaryListener;

public class BaiduWMOrdinaryVideoSDKProcesser extends
        AbsRewardOradinaryVideoProcesser {

    /**
     * Cast to RelativeLayout when the context's display base is set, so the container passed to
     * absReward must be a RelativeLayout or that cast throws.
     */
    private ViewGroup viewGroup;
    private String abSolId;
    private BDVideoView videoPlayer = null;
    private MediaController mediaController = null;
    /**
     * Seconds, filled in by onPrepared once the main video is prepared; it stays 0.0 until then.
     */
    private double videoDuration = 0.0;
    private IXAdManager mBaiduAdManager = null;
    private IXAdContext mBaiduAdContext = null;

    public BaiduWMOrdinaryVideoSDKProcesser(Activity activity) {
        super(activity);
    }

    // 初始化广告SDK
    private void buildVideoData() {
        // This fires only after playMainVideo gives the player a URI, so the duration is known
        // only once the main video has begun loading.
        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // getDuration returns whole milliseconds and the division is on ints, so 12,345 ms
                // becomes 12, stored as 12.0 with the fraction dropped.
                videoDuration = mp.getDuration() / 1000;
                Log.d("BaiduWMOrdinaryVi", "Got video duration " + videoDuration);
            }
        });
        Log.d("BaiduWMOrdinaryVi", "Attempting to obtain video duration from content");
        initBaiduAdSDK();
    }

    // 请求完成后播放前贴片广告
    private void handleAdManagerRequestComplete() {
        Log.d("BaiduWMOrdinaryVi", "Playing preroll slots");
        // The player gets the ad context before the slot is started.
        videoPlayer.setBaiduAdContext(mBaiduAdContext);
        // The view change and slot start are posted to the main looper, so they run on the UI
        // thread whatever thread delivered the completion event.
        Handler handler = new Handler(activity.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The player stays hidden while the preroll plays in the display base;
                // playMainVideo makes it visible again.
                videoPlayer.setVisibility(View.GONE);
                // The slot is looked up by the same abSolId passed to newPrerollAdSlot, so the two
                // must stay in step.
                mBaiduAdContext.getSlotById(abSolId).start();
            }
        });

    }

    // SDK相关初始化定义
    private void initBaiduAdSDK() {
        Log.d("BaiduWMOrdinaryVi", "Loading AdManager");
        mBaiduAdManager = e.a(activity
                .getApplicationContext());
        mBaiduAdContext = mBaiduAdManager.newAdContext();
        mBaiduAdContext.setActivity(activity);
        mBaiduAdContext.setVideoDisplayBase((RelativeLayout) viewGroup);
        // The display base spans the full screen width in pixels.
        mBaiduAdContext.setVideoDisplayBaseWidth(activity.getResources().getDisplayMetrics().widthPixels);
        // Height is 250 dp converted to pixels: at density 3.0 that is 750 px.
        mBaiduAdContext.setVideoDisplayBaseHeight((int) (250 * activity.getResources().getDisplayMetrics().density));
        mBaiduAdContext.setAdServerRequestingTimeout(1000);
        mBaiduAdContext.setAdCreativeLoadingTimeout(3000);
        mBaiduAdContext.newPrerollAdSlot(abSolId, 120, 4);
        mBaiduAdContext.addEventListener(
                "EVENT_ERROR", new IOAdEventListener() {
                    @Override
                    public void run(IOAdEvent event) {
                        Handler handler = new Handler(activity
                                .getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("BaiduWMOrdinaryVi", "EVENT_ERROR--出错");
                            }
                        });
                        // playMainVideo posts its own work to the main looper, so calling it
                        // straight from this event is fine.
                        playMainVideo();
                    }
                });

        mBaiduAdContext.addEventListener(
                "EVENT_REQUEST_COMPLETE",
                new IOAdEventListener() {
                    @Override
                    public void run(IOAdEvent event) {
                        Log.d("BaiduWMOrdinaryVi", "EVENT_REQUEST_COMPLETE--请求结束");
                        // The player joins the container here, before the slot starts, so the
                        // later parent check in playMainVideo skips a second add.
                        viewGroup.addView(videoPlayer);
                        handleAdManagerRequestComplete();
                    }
                });

        mBaiduAdContext.addEventListener(
                "EVENT_SLOT_STARTED",
                new IOAdEventListener() {
                    @Override
                    public void run(IOAdEvent event) {
                        Log.d("BaiduWMOrdinaryVi", "EVENT_SLOT_STARTED--播放开始");
                    }
                });

        mBaiduAdContext.addEventListener(
                "EVENT_SLOT_CLICKED",
                new IOAdEventListener() {
                    @Override
                    public void run(IOAdEvent event) {
                        Log.d("BaiduWMOrdinaryVi", "EVENT_SLOT_CLICKED--点击");
                    }
                });

        mBaiduAdContext.addEventListener(
                "EVENT_SLOT_ENDED",
                new IOAdEventListener() {
                    @Override
                    public void run(IOAdEvent event) {
                        Log.d("BaiduWMOrdinaryVi", "EVENT_SLOT_ENDED--播放结束");
                        Handler handler = new Handler(activity
                                .getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        // The end of the preroll hands over to the main video.
                        playMainVideo();
                    }
                });

        // Every listener is registered before the request is submitted, so the completion and
        // error events already have handlers when they arrive.
        mBaiduAdContext.submitRequest();

    }

    @Override
    public void absReward(ViewGroup viewGroup, String appId, String abSolId,
                          int adType, String userData, final WmRewardOrdinaryListener wmRewardOrdinaryListener) {
        Log.d("BaiduWMOrdinaryVi", "Got video duration " + appId + "--" + abSolId + "--" + userData);
        this.viewGroup = viewGroup;
        this.abSolId = abSolId;
        // Each call builds a new player and controller and replaces the ones held in the fields.
        videoPlayer = new BDVideoView(activity);
        mediaController = new MediaController(activity);
        mediaController.setMediaPlayer(videoPlayer);
        mediaController.hide();
        videoPlayer.setMediaController(mediaController);
        buildVideoData();
    }

    @Override
    public void rewardDestroy() {
        // The context is null until initBaiduAdSDK has run, so before absReward this does nothing.
        if (mBaiduAdContext != null) {
            mBaiduAdContext.setActivityState(IXAdConstants4PDK.ActivityState.DESTROY);
        }
    }

    // 播放主视频
    public void playMainVideo() {
        Log.d("BaiduWMOrdinaryVi", "Starting main video");
        Handler handler = new Handler(activity.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // MediaController.show takes a timeout in milliseconds, so 3 makes the controller
                // hide again almost at once.
                mediaController.show(3);
                // After an error before the request completed, the player is not in the container yet.
                if (videoPlayer.getParent() == null) {
                    viewGroup.addView(videoPlayer);
                }
                videoPlayer.setVisibility(View.VISIBLE);
                videoPlayer.setVideoURI(Uri.parse("http://media.example/creative/test/testvideo.mp4"));
                // Starting after setVideoURI lets the player prepare, which triggers onPrepared
                // and sets videoDuration.
                videoPlayer.start();
            }
        });
    }
}
