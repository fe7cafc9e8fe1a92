/*
 * Exercises WMRewardVideoAd across its paths: a server video played through to its end card, SDK
 * entries played through adapters, the stored-slot fallback when the head request fails, and the
 * error paths for malformed, empty or unmapped answers. Every test loads a slot with a Recorder,
 * waits on the inherited events list and asserts the exact ordered list of tags, so an extra or
 * missing callback fails the test. Some tests change static Constant URLs to redirect later
 * requests. A few advance the main looper directly so that timers started by the SDK flows expire
 * within the test.
 */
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
import com.talnobex.gdt.TengxunWMRewardVideoProcesser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.List;

/** WMRewardVideoAd on the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WMRewardVideoAdTest extends WmTestServer {
    public WMRewardVideoAdTest() {
        super("sspb.json");
    }

    /** Records the events of the pot's or an adapter's reward listener, each after the tag. */
    private class Recorder implements WmRewardListener, com.talnobex.common.WmRewardListener {
        /**
         * Prefix added before every event. It is empty for the pot's listener, so those events
         * compare against plain names. The adapter test uses "first:" and "second:" to tell two
         * loads apart.
         */
        private final String tag;

        Recorder(String tag) { this.tag = tag; }
        public void onRewardVideoAdLoad() { events.add(tag + "load"); }
        public void onAdShow() { events.add(tag + "show"); }
        public void onAdError(String msg) { events.add(tag + "error:" + msg); }
        public void onVideoCompleted() { events.add(tag + "completed"); }
        public void onAdClose() { events.add(tag + "close"); }
        public void onAdBarClick() { events.add(tag + "barClick"); }
        /**
         * The message is dropped, so only the fact that a reward was granted is recorded.
         */
        public void onRewardVertify(String msg) { events.add(tag + "reward"); }
    }

    private void load(String slot) {
        load(slot, "user");
    }

    /**
     * The userId reaches the ad unchanged. The RC test passes null and then expects no reward
     * event.
     */
    private void load(String slot, String userId) {
        new WMRewardVideoAd(activity, container, "T", "S", slot, 1, userId, new Recorder(""));
    }

    /** Waits for the SDK's popup, closes it at once (before its video ends) and lets every timer run out. */
    private void closeAtOnceAndWait() {
        // Both checks are needed because the latest dialog is null until the SDK has shown its
        // popup.
        WmTestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    @Test
    public void serverVideoPlaysToEndAndOpensEndCard() {
        load("R1");
        WmTestServer.await(() -> container.findViewById(R.id.videoView) != null);
        ShadowVideoView video = shadowOf((VideoView) container.findViewById(R.id.videoView));
        assertEquals(server.base() + "files/v.mp4", video.getVideoURIString());
        // Robolectric's VideoView never plays, so prepared and completion are fired by hand.
        // Completion must give reward before completed and must finish the hosting activity.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        video.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals(List.of("show", "reward", "completed"), events);
        assertTrue(activity.isFinishing());

        // The end card is started as WMRewardLadingActivity from the ad's data. Building it from
        // that very intent checks its title and the landing link behind its button.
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
        // Down and up are both sent because the activity's default key handling acts on back only
        // at key up after a tracked down. The result must be a dialog, with the activity kept
        // open.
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
        // Waiting for close means the adapter's whole flow has ended. On this path reward comes
        // after completed, the reverse of the server video.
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
        // Head requests now go under down/, so the second load cannot get a fresh answer and must
        // play R2 from the entry stored by the first load. The report line with sdkAppId A1 and
        // sdkPosId RP shows which entry played.
        Constant.baseApi = server.base() + "down/";
        load("R2");
        // Either outcome ends the wait, so a fallback that fails is caught by the assert below
        // rather than by the wait.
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
        // Both loads of RX give the configuration error, so the failed first load stored nothing
        // to fall back on.
        assertEquals(List.of("error:failed:配置错误", "error:failed:配置错误"), events);
    }

    @Test
    public void secondEntryWithoutProcesserEndsTheLoadOnce() {
        load("R3");
        WmTestServer.await(() -> !events.isEmpty());
        // Idling after the first event lets any second callback run, so the assert proves the load
        // ended exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error:暂无广告"), events);
    }

    @Test
    public void emptyHeadAnswerAndConfigWithoutPlatformsEndInError() {
        load("EMPTY");
        WmTestServer.await(() -> !events.isEmpty());
        // The config path now answers without platforms, so R2 fails with the same message as
        // EMPTY.
        Constant.getConfig = server.base() + "wm/report/config?";
        load("R2");
        WmTestServer.await(() -> events.size() == 2);
        assertEquals(List.of("error:暂无广告", "error:暂无广告"), events);
    }

    @Test
    public void csjRewardThatFailsVerificationIsNotGranted() {
        load("RC", null);
        WmTestServer.await(() -> events.contains("close"));
        // With a null user the RC reward is not granted, yet show, completed and close still
        // arrive.
        assertEquals(List.of("show", "completed", "close"), events);
    }

    @Test
    public void gdtAdapterLoadedAgainReportsToTheNewListener() {
        // The adapter is used directly, without the pot, and is loaded twice on one instance. Each
        // Recorder adds four events, so indices 4 to 8 belong to the second load and must all
        // carry its prefix.
        TengxunWMRewardVideoProcesser gdt = new TengxunWMRewardVideoProcesser(activity);
        gdt.absReward(container, "A1", "RP", 1, "user", new Recorder("first:"));
        WmTestServer.await(() -> events.contains("first:close"));
        gdt.absReward(container, "A1", "RP", 1, "user", new Recorder("second:"));
        WmTestServer.await(() -> events.contains("second:close"));
        assertEquals(List.of("second:show", "second:completed", "second:reward", "second:close"), events.subList(4, 8));
    }

    @Test
    public void inmobiRewardClosedBeforeItsVideoEndsIsNotGranted() {
        load("RI");
        closeAtOnceAndWait();
        // Closing before the video ends gives only show and close, with neither completed nor
        // reward.
        assertEquals(List.of("show", "close"), events);
    }

    @Test
    public void inmobiRewardThatFailsToDisplayIsNotGranted() {
        load("RI");
        // Finishing the activity before the ad displays makes the display fail. The error carries
        // an empty message, hence the bare "error:" tag.
        activity.finish();
        WmTestServer.await(() -> events.contains("error:"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(List.of("show", "error:"), events);
    }

    /** The Oneway SDK keeps its state in statics: this is the one test that loads it. */
    @Test
    public void onewayLoadsAgainAfterAFailedLoadAndGrantsNoSkippedVideo() {
        // RO0 fails first with its own message. The following RO1 load must still work on the same
        // statics, and closing it at once must grant nothing.
        load("RO0");
        WmTestServer.await(() -> !events.isEmpty());
        load("RO1");
        closeAtOnceAndWait();
        assertEquals(List.of("error:placement id is empty", "show", "close"), events);
    }
}
