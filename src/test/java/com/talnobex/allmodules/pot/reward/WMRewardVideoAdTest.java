package com.talnobex.allmodules.pot.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.talnobex.allmodules.R;
import com.talnobex.allmodules.WMRewardLadingActivity;
import com.talnobex.allmodules.WmTestServer;
import com.talnobex.allmodules.ssp.reward.WMRewardViewGroup;
import com.talnobex.allmodules.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

/** Job S6: WMRewardVideoAd on the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WMRewardVideoAdTest extends WmTestServer {
    public WMRewardVideoAdTest() {
        super("sspb.json");
    }

    private void load(String slot) {
        new WMRewardVideoAd(activity, container, "T", "S", slot, 1, "user", new WmRewardListener() {
            public void onRewardVideoAdLoad() { events.add("load"); }
            public void onAdShow() { events.add("show"); }
            public void onAdError(String msg) { events.add("error:" + msg); }
            public void onVideoCompleted() { events.add("completed"); }
            public void onAdClose() { events.add("close"); }
            public void onAdBarClick() { events.add("barClick"); }
            public void onRewardVertify(String msg) { events.add("reward"); }
        });
    }

    @Test
    public void serverVideoPlaysToEndAndOpensEndCard() {
        load("R1");
        WmTestServer.await(() -> container.findViewById(R.id.videoView) != null);
        ShadowVideoView video = shadowOf((VideoView) container.findViewById(R.id.videoView));
        assertEquals(server.base() + "files/v.mp4", video.getVideoURIString());
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        video.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals(List.of("show", "reward", "completed"), events);
        assertTrue(activity.isFinishing());

        Intent endCard = shadowOf(activity).getNextStartedActivity();
        assertEquals(WMRewardLadingActivity.class.getName(), endCard.getComponent().getClassName());
        WMRewardLadingActivity lading = Robolectric.buildActivity(WMRewardLadingActivity.class, endCard).setup().get();
        assertEquals("End title", ((TextView) lading.findViewById(R.id.lading_title)).getText().toString());
        lading.findViewById(R.id.lading_button).performClick();
        assertEquals(server.base() + "files/land.html", shadowOf(lading).getNextStartedActivity().getDataString());
        WmTestServer.await(() -> got("GET /track/click") && got("GET /track/win") && got("GET /wm/report/request"));
        assertTrue(got("GET /track/click") && got("GET /track/win") && got("GET /wm/report/request"));
    }

    @Test
    public void videoWithoutListenerStillOpensItsEndCard() {
        load("R1");
        WmTestServer.await(() -> container.findViewById(R.id.videoView) != null);
        ((WMRewardViewGroup) container.getChildAt(0)).setListener(null);
        shadowOf((VideoView) container.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals(WMRewardLadingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDuringPlaybackAsksFirstAndKeepsTheActivity() {
        load("R1");
        WmTestServer.await(() -> container.findViewById(R.id.videoView) != null);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void malformedServerAnswerEndsInError() {
        load("BAD");
        WmTestServer.await(() -> !events.isEmpty());
        assertEquals(List.of("error:暂无激励视频广告"), events);
    }

    @Test
    public void sdkEntryPlaysThroughGdtAdapter() {
        load("R2");
        WmTestServer.await(() -> events.contains("close"));
        assertEquals(List.of("show", "completed", "reward", "close"), events);
        WmTestServer.await(() -> got("GET /wm/report/show/"));
        assertTrue(got("GET /wm/report/show/"));
    }

    @Test
    public void failedHeadRequestPlaysTheSlotStoredByAnEarlierLoad() {
        load("R2");
        WmTestServer.await(() -> events.contains("close"));
        events.clear();
        Constant.baseApi = server.base() + "down/";
        load("R2");
        WmTestServer.await(() -> events.contains("close") || events.contains("error:暂无广告"));
        assertEquals(List.of("show", "completed", "reward", "close"), events);
        WmTestServer.await(() -> got("GET /wm/report/request?adslotId=R2&isShowAd=1&sdkAppId=A1&sdkPosId=RP"));
    }

    @Test
    public void unknownPlatformIsNotStoredForTheCacheFallback() {
        load("RX");
        WmTestServer.await(() -> !events.isEmpty());
        load("RX");
        WmTestServer.await(() -> events.size() == 2);
        assertEquals(List.of("error:failed:配置错误", "error:failed:配置错误"), events);
    }

    @Test
    public void secondEntryWithoutProcesserEndsTheLoadOnce() {
        load("R3");
        WmTestServer.await(() -> !events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error:暂无广告"), events);
    }

    @Test
    public void emptyHeadAnswerAndConfigWithoutPlatformsEndInError() {
        load("EMPTY");
        WmTestServer.await(() -> !events.isEmpty());
        Constant.getConfig = server.base() + "wm/report/config?";
        load("R2");
        WmTestServer.await(() -> events.size() == 2);
        assertEquals(List.of("error:暂无广告", "error:暂无广告"), events);
    }
}
