package com.talnobex.allmodules.pot.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talnobex.allmodules.WmTestServer;
import com.talnobex.allmodules.ssp.splash.SplashRelative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        WmTestServer.await(() -> events.contains("present") && got("GET /wm/report/request?adslotId=API&isShowAd=1")
                && got("GET /track/win"));

        assertEquals("[present]", events.toString());
        assertTrue(container.getChildAt(0) instanceof SplashRelative);
        assertTrue(got("GET /wm/report/request?adslotId=API&isShowAd=1"));
        assertTrue(got("GET /track/win"));
    }

    @Test
    public void wayTwoFallsBackToTheSecondSdkEntryWhenTheFirstFails() {
        new WMSplashad(activity, container, "T", "S", "SDK", listener);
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals("[present, dismissed]", events.toString());
    }

    /** Shows the slot's SDK splash, clicks it when click, and lets the SDK's and the skip button's timers run out. */
    private String splashToTheEnd(String slot, boolean click) {
        new WMSplashad(activity, container, "T", "S", slot, listener);
        WmTestServer.await(() -> events.contains("present"));
        if (click) {
            container.getChildAt(0).performClick();
        }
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
    public void emptyHeadAnswerFails() {
        new WMSplashad(activity, container, "T", "S", "UNKNOWN", listener);
        WmTestServer.await(() -> !events.isEmpty());

        assertEquals("[failed:暂无广告]", events.toString());
        assertEquals(0, container.getChildCount());
    }
}
