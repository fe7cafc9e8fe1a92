/*
 * Tests WMSplashad against the server loaded with splash.json, with one slot per scenario. The
 * scenarios are a server image ad, answers with nothing to show, and a server video ad. Others are
 * SDK entries with fallback from a failed first entry, SDK splashes run to their end, the
 * stored-entry fallback after a failed head request, and config errors. The shared listener
 * appends present, click, dismissed or failed tags to the inherited events list, so each test
 * compares the exact ordered list. Tests that involve timers advance the main looper by a fixed
 * span, so skip countdowns and SDK timers expire inside the test.
 */
package com.talnobex.allmodules.pot.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.talnobex.allmodules.WmTestServer;
import com.talnobex.allmodules.ssp.splash.SplashRelative;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.allmodules.util.CustomVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WMSplashadTest extends WmTestServer {
    private final WmAdListener listener = new WmAdListener() {
        @Override
        public void onWmAdPresent() {
            events.add("present");
        }

        @Override
        public void onWmAdClick() {
            events.add("click");
        }

        @Override
        public void onWmAdDismissed() {
            events.add("dismissed");
        }

        @Override
        public void onWmAdfailed(String message) {
            events.add("failed:" + message);
        }

        // Ticks are left out so that the compared lists do not depend on how often the countdown
        // fires.
        @Override
        public void onWmAdTick(long millisUntilFinished) {
        }
    };

    public WMSplashadTest() {
        super("splash.json");
    }

    @Test
    public void wayOneShowsTheServersImageAdAndReportsIt() {
        new WMSplashad(activity, container, "T", "S", "API", listener);
        // The wait covers present and both requests, because the reports can arrive after the view
        // is shown. The request line with isShowAd=1 marks the slot as shown.
        WmTestServer.await(() -> events.contains("present") && got("GET /wm/report/request?adslotId=API&isShowAd=1")
                && got("GET /track/win"));

        assertEquals("[present]", events.toString());
        assertTrue(container.getChildAt(0) instanceof SplashRelative);
        assertTrue(got("GET /wm/report/request?adslotId=API&isShowAd=1"));
        assertTrue(got("GET /track/win"));
    }

    @Test
    public void serverAnswersWithoutAShowableAdFail() {
        // Both slots must end in the same fixed failure. Clearing events on each pass keeps the
        // checks apart, and the slot name labels a failing assert.
        for (String slot : new String[] {"BAD", "NO_IMAGE"}) {
            events.clear();
            new WMSplashad(activity, container, "T", "S", slot, listener);
            WmTestServer.await(() -> !events.isEmpty());
            assertEquals(slot, "[failed:暂无广告]", events.toString());
        }
    }

    @Test
    public void videoAdReportsItselfNotTheCachedAdAndEndsOnceWhenSkipped() {
        // A connected Wi-Fi network is set first. A cached object under VEDIOCACHE/OBJECTCACHE is
        // stored with a win notice pointing at track/old. The final asserts require that the video
        // reports its own win URL and never the cached one.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.getSharedPreferences("VEDIOCACHE", 0).edit()
                .putString("OBJECTCACHE", "{\"win_notice_url\":[\"" + server.base() + "track/old\"]}").commit();
        new WMSplashad(activity, container, "T", "S", "API_VIDEO", listener);
        // The child count check comes first so that nothing is cast before the SplashRelative
        // exists. Its first child is a CustomVideoView only for the video ad.
        WmTestServer.await(() -> container.getChildCount() > 0 && ((SplashRelative) container.getChildAt(0)).getChildAt(0) instanceof CustomVideoView);
        SplashRelative splash = (SplashRelative) container.getChildAt(0);
        ShadowVideoView video = shadowOf((CustomVideoView) splash.getChildAt(0));
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        WmTestServer.await(() -> got("GET /track/"));
        // Child 1 is the skip control. Two clicks and then a playback error give three chances to
        // end, and dismissed must still be reported only once.
        splash.getChildAt(1).performClick();
        splash.getChildAt(1).performClick();
        video.getOnErrorListener().onError(new MediaPlayer(), 1, 0);
        // Idling runs whatever the clicks and the error posted, so a second dismissed would appear
        // before the assert.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[present, dismissed]", events.toString());
        assertTrue(got("GET /track/win"));
        assertFalse(got("GET /track/old"));
    }

    @Test
    public void wayTwoFallsBackToTheSecondSdkEntryWhenTheFirstFails() {
        new WMSplashad(activity, container, "T", "S", "SDK", listener);
        // The first SDK entry is reported with isShowAd=-1 and an empty sdkPosId, and the second
        // with isShowAd=1, A2 and P2. Only one view may remain in the container afterwards.
        WmTestServer.await(() -> events.contains("present") && got("GET /wm/report/show/")
                && got("GET /wm/report/request?adslotId=SDK&isShowAd=-1&sdkAppId=A1&sdkPosId=&"));

        assertEquals("[present]", events.toString());
        assertEquals(1, container.getChildCount());
        assertTrue(got("GET /wm/report/request?adslotId=SDK&isShowAd=-1&sdkAppId=A1&sdkPosId=&"));
        assertTrue(got("GET /wm/report/request?adslotId=SDK&isShowAd=1&sdkAppId=A2&sdkPosId=P2"));
        assertTrue(got("GET /wm/report/show/"));
    }

    @Test
    public void aSplashServedThroughGdtEndsWithDismissed() {
        new WMSplashad(activity, container, "T", "S", "GDT", listener);
        WmTestServer.await(() -> events.contains("present"));
        // Five seconds of looper time let the splash end on its own timer, which must give exactly
        // one dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals("[present, dismissed]", events.toString());
    }

    /** Shows the slot's SDK splash, clicks it when click, and lets the SDK's and the skip button's timers run out. */
    private String splashToTheEnd(String slot, boolean click) {
        new WMSplashad(activity, container, "T", "S", slot, listener);
        WmTestServer.await(() -> events.contains("present"));
        if (click) {
            // The click goes to the container's first child before any timer has run.
            container.getChildAt(0).performClick();
        }
        // Ten seconds covers both the SDK's timer and the skip countdown, so a double dismissal
        // would show up in the returned string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return events.toString();
    }

    @Test
    public void csjVideoEntryPlaysWithoutReportingAFailureAndIsDismissedOnce() {
        assertEquals("[present, dismissed]", splashToTheEnd("VIDEO", false));
    }

    @Test
    public void baiduSplashDismissedByTheSdkStopsTheSkipCountdown() {
        assertEquals("[present, dismissed]", splashToTheEnd("BAIDU", false));
    }

    @Test
    public void csjSplashClickedThenTimedOverIsDismissedOnce() {
        assertEquals("[present, click, dismissed]", splashToTheEnd("CSJ", true));
    }

    @Test
    public void inmobiSplashLeftFromFullScreenStopsTheSkipCountdown() {
        assertEquals("[present, click, dismissed]", splashToTheEnd("INMOBI", true));
    }

    @Test
    public void aFailedHeadRequestShowsTheEntryStoredByTheLastLoad() {
        new WMSplashad(activity, container, "T", "S", "GDT", listener);
        WmTestServer.await(() -> events.contains("present"));
        events.clear();
        // Head requests now go under down/ (the server receives POST /down/wm/head), so the second
        // GDT load must show the entry stored by the first. The A4/PG report line appearing twice
        // shows that both loads used that entry.
        Constant.baseApi = server.base() + "down/";
        new WMSplashad(activity, container, "T", "S", "GDT", listener);
        String shown = "GET /wm/report/request?adslotId=GDT&isShowAd=1&sdkAppId=A4&sdkPosId=PG";
        WmTestServer.await(() -> events.contains("present")
                && server.received().stream().filter(l -> l.startsWith(shown)).count() == 2);

        assertFalse(events.toString(), events.toString().contains("failed"));
        assertTrue(got("POST /down/wm/head"));
    }

    @Test
    public void anEmptyHeadAnswerOrAConfigWithoutPlatformInfoOrNotJsonFails() {
        new WMSplashad(activity, container, "T", "S", "EMPTY", listener);
        WmTestServer.await(() -> !events.isEmpty());
        // Removing the first failure leaves the next two loads' failures at indices 0 and 1.
        assertEquals("failed:暂无广告", events.remove(0));
        // The wm/report/none path answers without platform info, which gives the configuration
        // error. files/land.html is not JSON, so the text of Gson's parse exception becomes the
        // failure message.
        Constant.getConfig = server.base() + "wm/report/none?";
        new WMSplashad(activity, container, "T", "S", "GDT", listener);
        WmTestServer.await(() -> !events.isEmpty());
        Constant.getConfig = server.base() + "files/land.html?";
        new WMSplashad(activity, container, "T", "S", "GDT", listener);
        WmTestServer.await(() -> events.size() == 2);

        assertEquals("failed:配置错误,请联系运营", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("failed:com.google.gson.JsonSyntaxException"));
        // None of the three failing loads adds a view to the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aSecondEntryMissingFromThePlatformMapFailsWithoutTheFirstsProcessor() {
        new WMSplashad(activity, container, "T", "S", "UNMAPPED", listener);
        WmTestServer.await(() -> !events.isEmpty());
        // One second of idling gives a second failure time to appear, and the assert requires
        // exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(events.toString(), 1, events.size());
        assertTrue(events.get(0), events.get(0).endsWith("配置错误,请联系运营"));
    }

    @Test
    public void emptyHeadAnswerFails() {
        new WMSplashad(activity, container, "T", "S", "UNKNOWN", listener);
        WmTestServer.await(() -> !events.isEmpty());

        assertEquals("[failed:暂无广告]", events.toString());
        assertEquals(0, container.getChildCount());
    }
}
