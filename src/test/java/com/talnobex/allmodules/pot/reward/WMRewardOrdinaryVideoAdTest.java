/*
 * Drives WMRewardOrdinaryVideoAd end to end against the ad server loaded with sspb.json. Each test
 * loads a slot name and waits on the main looper for either the video view or the first listener
 * event. It then compares the ordered events list with what that slot's answer should produce. The
 * listener only appends short tags to the inherited events list, so the assertions check both
 * which callbacks fired and their order. Server requests are checked separately through got, after
 * a wait, because the reports arrive after the listener events.
 */
package com.talnobex.allmodules.pot.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.talnobex.allmodules.R;
import com.talnobex.allmodules.WmTestServer;
import com.talnobex.allmodules.ssp.reward.WMRewardOrdinaryViewGroup;
import com.talnobex.allmodules.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

/** WMRewardOrdinaryVideoAd on the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WMRewardOrdinaryVideoAdTest extends WmTestServer {
    public WMRewardOrdinaryVideoAdTest() {
        super("sspb.json");
    }

    private void load(String slot) {
        // Only the slot varies between tests. It selects which of the server's answers the ad
        // receives, while "T", "S", 1 and "user" stay fixed.
        new WMRewardOrdinaryVideoAd(activity, container, "T", "S", slot, 1, "user", new WmRewardOrdinalListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdError(String message) { events.add("error:" + message); }
            public void onVideoCompleted() { events.add("completed"); }
            // Each position update is recorded as one bare tag. The main test expects exactly one,
            // before show.
            public void onAdCurrentPosition(long position) { events.add("position"); }
            public void onAdClick() { events.add("click"); }
        });
    }

    @Test
    public void serverVideoPlaysClicksAndReports() {
        load("R1");
        WmTestServer.await(() -> container.findViewById(R.id.videoView) != null);
        ShadowVideoView video = shadowOf((VideoView) container.findViewById(R.id.videoView));
        assertEquals(server.base() + "files/v.mp4", video.getVideoURIString());
        // Robolectric's VideoView does not play, so the prepared and completion callbacks are
        // fired by hand. Firing prepared is what yields the position and show events.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        // A down touch at (10, 20) on the ad's root view counts as the click. It must open the
        // landing page and add the click event before completed.
        container.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        assertEquals(server.base() + "files/land.html", shadowOf(activity).getNextStartedActivity().getDataString());
        video.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals(List.of("position", "show", "click", "completed"), events);
        // The win, click and request reports come after the listener events, so they are awaited
        // before the assert.
        WmTestServer.await(() -> got("GET /track/win") && got("GET /track/click") && got("GET /wm/report/request"));
        assertTrue(got("GET /track/win") && got("GET /track/click") && got("GET /wm/report/request"));
    }

    @Test
    public void videoWithoutListenerStillOpensTheLinkOnTap() {
        load("R1");
        WmTestServer.await(() -> container.findViewById(R.id.videoView) != null);
        ((WMRewardOrdinaryViewGroup) container.getChildAt(0)).setListener(null);
        container.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        shadowOf((VideoView) container.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals(server.base() + "files/land.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void malformedServerAnswerEndsInError() {
        load("BAD");
        WmTestServer.await(() -> !events.isEmpty());
        // A malformed answer for slot BAD ends in exactly one error event carrying the fixed
        // message.
        assertEquals(List.of("error:暂无激励视频广告"), events);
    }

    @Test
    public void sdkPlatformEndsInError() {
        load("O2");
        WmTestServer.await(() -> !events.isEmpty());
        assertEquals(List.of("error:暂无广告"), events);
    }

    @Test
    public void unknownPlatformIsNotStoredForTheCacheFallback() {
        load("RX");
        WmTestServer.await(() -> !events.isEmpty());
        // The second load of RX gives the same configuration error, so the first failure left no
        // stored entry for it to fall back on.
        load("RX");
        WmTestServer.await(() -> events.size() == 2);
        assertEquals(List.of("error:failed:配置错误", "error:failed:配置错误"), events);
    }

    @Test
    public void emptyHeadAnswerAndConfigWithoutPlatformsEndInError() {
        load("EMPTY");
        WmTestServer.await(() -> !events.isEmpty());
        // The config request now goes to a path whose answer lists no platforms. The O2 load then
        // fails with the same message as the empty head answer of EMPTY.
        Constant.getConfig = server.base() + "wm/report/config?";
        load("O2");
        WmTestServer.await(() -> events.size() == 2);
        assertEquals(List.of("error:暂无广告", "error:暂无广告"), events);
    }
}
