/*
 * Runs NativePot against the local server with the sspa.json slots. Successful loads hand a list
 * of NativeWmResponse to the listener, and failures add their message to events. Exact request
 * counts show that win notices, show reports and click reports are sent once each, including when
 * exposure and click are called twice.
 */
package com.talnobex.allmodules.pot.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.talnobex.allmodules.WmTestServer;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.common.NativeWmResponse;
import com.talnobex.common.WmNativeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativePotTest extends WmTestServer {
    /**
     * Set only by onNativepresent; it stays null when a load fails, which the failure tests
     * assert.
     */
    private List<NativeWmResponse> ads;
    private final WmNativeListener listener = new WmNativeListener() {
        @Override
        public void onNativepresent(List<NativeWmResponse> list) {
            ads = list;
        }

        @Override
        public void onNativeFail(String msg) {
            events.add(msg);
        }
    };

    public NativePotTest() {
        super("sspa.json");
    }

    /**
     * Unlike got, this counts matching request lines, so a duplicated report makes the count 2 and
     * the assertion fails.
     */
    private long count(String prefix) {
        return server.received().stream().filter(l -> l.startsWith(prefix)).count();
    }

    @Test
    public void serverNativeAdArrivesAndSendsItsWinNoticeAndClick() {
        new NativePot(activity, "T", "S", "API_IMAGE", listener);
        WmTestServer.await(() -> ads != null);
        assertEquals(1, ads.size());
        NativeWmResponse ad = ads.get(0);
        assertEquals("WM title", ad.getTitle());
        // Several image URLs come back joined by ';' in one string, here a.png followed by b.png.
        assertEquals(server.base() + "files/a.png;" + server.base() + "files/b.png", ad.getImgUrl());
        assertEquals(List.of(server.base() + "track/click"), ad.getClickUrls());
        WmTestServer.await(() -> count("GET /wm/report/request?adslotId=API_IMAGE&isShowAd=1") == 1);
        assertEquals(1, count("GET /wm/report/request?adslotId=API_IMAGE&isShowAd=1"));

        View view = new View(activity);
        // Exposure sends the win notice; the click that follows sends the click tracker and opens
        // the landing page.
        ad.onExposured(view);
        WmTestServer.await(() -> count("GET /track/win") == 1);
        assertEquals(1, count("GET /track/win"));
        ad.onClick(view);
        WmTestServer.await(() -> count("GET /track/click") == 1);
        assertEquals(1, count("GET /track/click"));
        assertEquals(server.base() + "files/land.html", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(events.isEmpty());
    }

    @Test
    public void malformedServerAnswerFails() {
        new NativePot(activity, "T", "S", "API_BAD", listener);
        WmTestServer.await(() -> !events.isEmpty());
        assertEquals(List.of("暂无公告"), events);
        assertNull(ads);
    }

    @Test
    public void sdkPathFallsBackToTheSecondEntryAndReportsShowAndClickOnce() {
        new NativePot(activity, "T", "S", "SDK_FALLBACK", listener);
        WmTestServer.await(() -> ads != null);
        assertEquals(1, ads.size());
        assertEquals("Baidu", ads.get(0).getTitle());
        WmTestServer.await(() -> count("GET /wm/report/request?adslotId=SDK_FALLBACK&isShowAd=-1&sdkAppId=A&") == 1);
        assertEquals(1, count("GET /wm/report/request?adslotId=SDK_FALLBACK&isShowAd=-1&sdkAppId=A&"));

        View view = new View(activity);
        ads.get(0).onExposured(view);
        // Exposure and click are each called twice, yet the show and click reports must reach the
        // server exactly once.
        ads.get(0).onExposured(view);
        ads.get(0).onClick(view);
        ads.get(0).onClick(view);
        WmTestServer.await(() -> count("GET /wm/report/show/") == 1 && count("GET /wm/report/click/") == 1);
        assertEquals(1, count("GET /wm/report/request?adslotId=SDK_FALLBACK&isShowAd=1&sdkAppId=A2&sdkPosId=P2"));
        assertEquals(1, count("GET /wm/report/show/"));
        assertEquals(1, count("GET /wm/report/click/"));
    }

    @Test
    public void aFailedHeadRequestServesTheEntryStoredByTheLastLoad() {
        new NativePot(activity, "T", "S", "SDK_FALLBACK", listener);
        WmTestServer.await(() -> ads != null);
        ads = null;
        events.clear();
        // With the head request broken, the second load must still deliver the Baidu entry stored
        // by the first and report no failure.
        Constant.baseApi = server.base() + "down/";
        new NativePot(activity, "T", "S", "SDK_FALLBACK", listener);
        WmTestServer.await(() -> ads != null || !events.isEmpty());
        assertTrue(events.toString(), events.isEmpty());
        assertEquals("Baidu", ads.get(0).getTitle());
    }

    @Test
    public void anEmptyHeadAnswerOrAConfigWithoutPlatformInfoOrNotJsonFails() {
        new NativePot(activity, "T", "S", "EMPTY", listener);
        WmTestServer.await(() -> !events.isEmpty());
        assertEquals("暂无广告", events.remove(0));
        Constant.getConfig = server.base() + "wm/report/none?";
        new NativePot(activity, "T", "S", "SDK_FALLBACK", listener);
        WmTestServer.await(() -> !events.isEmpty());
        // An HTML file returned as config is not JSON and must give the same config error as the
        // missing config above.
        Constant.getConfig = server.base() + "files/land.html?";
        new NativePot(activity, "T", "S", "SDK_FALLBACK", listener);
        WmTestServer.await(() -> events.size() == 2);
        assertEquals(List.of("配置错误", "配置错误"), events);
    }

    @Test
    public void aSecondEntryOfAnUnknownPlatformFailsWithoutTheFirstsProcessor() {
        new NativePot(activity, "T", "S", "SDK_UNKNOWN", listener);
        // After the failure, one more second of looper time confirms that no processor from the
        // first entry delivers ads later.
        WmTestServer.await(() -> events.contains("找不到符合类型的广告"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ads);
    }
}
