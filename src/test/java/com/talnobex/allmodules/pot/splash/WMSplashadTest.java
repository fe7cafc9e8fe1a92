package com.talnobex.allmodules.pot.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.talnobex.allmodules.WmTestServer;
import com.talnobex.allmodules.ssp.splash.SplashRelative;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class WMSplashadTest {
    private AdServer server;
    private Activity activity;
    private FrameLayout container;
    private final List<String> events = new ArrayList<>();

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

    @Before
    public void setUp() {
        server = WmTestServer.start("splash.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean received(String prefix, String part) {
        for (String line : server.received()) {
            if (line.startsWith(prefix) && line.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void wayOneShowsTheServersImageAdAndReportsIt() {
        new WMSplashad(activity, container, "T", "S", "API", listener);
        WmTestServer.await(() -> events.contains("present") && received("GET /wm/report/request?", "isShowAd=1")
                && received("GET /track/win", ""));

        assertEquals("[present]", events.toString());
        assertTrue(container.getChildAt(0) instanceof SplashRelative);
        assertTrue(received("GET /wm/report/request?", "isShowAd=1"));
        assertTrue(received("GET /track/win", ""));
    }

    @Test
    public void wayTwoFallsBackToTheSecondSdkEntryWhenTheFirstFails() {
        new WMSplashad(activity, container, "T", "S", "SDK", listener);
        WmTestServer.await(() -> events.contains("present") && received("GET /wm/report/show/", "")
                && received("GET /wm/report/request?", "isShowAd=-1&sdkAppId=A1&sdkPosId=&"));

        assertEquals("[present]", events.toString());
        assertEquals(1, container.getChildCount());
        assertTrue(received("GET /wm/report/request?", "isShowAd=-1&sdkAppId=A1&sdkPosId=&"));
        assertTrue(received("GET /wm/report/request?", "isShowAd=1&sdkAppId=A2&sdkPosId=P2"));
        assertTrue(received("GET /wm/report/show/", ""));
    }

    @Test
    public void csjVideoEntryPlaysWithoutReportingAFailure() {
        new WMSplashad(activity, container, "T", "S", "VIDEO", listener);
        WmTestServer.await(() -> events.contains("present"));

        assertEquals("present", events.get(0));
        assertFalse(events.toString(), events.toString().contains("failed"));
    }

    @Test
    public void emptyHeadAnswerFails() {
        new WMSplashad(activity, container, "T", "S", "UNKNOWN", listener);
        WmTestServer.await(() -> !events.isEmpty());

        assertEquals("[failed:暂无广告]", events.toString());
        assertEquals(0, container.getChildCount());
    }
}
