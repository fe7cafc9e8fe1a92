/*
 * Runs WmBannerViewUtil against the local server using the sspa.json slots. Each test asserts the
 * exact order of listener callbacks and the request lines the server received. It covers a direct
 * image banner with click and landing page, SDK entries that fall back, the periodic refresh,
 * reuse of a stored entry when the head request fails, and config answers that end in noAd.
 */
package com.talnobex.allmodules.pot.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.baidu.mobads.AdView;
import com.talnobex.allmodules.WmTestServer;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.allmodules.ssp.banner.WMBannerViewGroup;
import com.talnobex.common.WmBannerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class WmBannerViewUtilTest extends WmTestServer {
    /**
     * noAd appends its message, so tests can tell the no-ad message apart from the config-error
     * message.
     */
    private final WmBannerListener listener = new WmBannerListener() {
        @Override
        public void adReceived() {
            events.add("received");
        }

        @Override
        public void show() {
            events.add("show");
        }

        @Override
        public void onClick() {
            events.add("click");
        }

        @Override
        public void noAd(String errMsg) {
            events.add("noAd " + errMsg);
        }
    };

    public WmBannerViewUtilTest() {
        super("sspa.json");
    }

    @Test
    public void serverBannerShowsReportsAndOpensTheLandingPageOnClick() {
        new WmBannerViewUtil(activity, "T", "S", "API_IMAGE", container, listener);
        // Waits for all three conditions, because the show callback can arrive before the win
        // notice and the request report reach the server.
        WmTestServer.await(() -> events.contains("show") && got("GET /track/win")
                && got("GET /wm/report/request?adslotId=API_IMAGE&isShowAd=1"));
        assertEquals(List.of("received", "show"), events);
        // The banner view is the container's first child, and the image is the first child of that
        // WMBannerViewGroup.
        ImageView image = (ImageView) ((WMBannerViewGroup) container.getChildAt(0)).getChildAt(0);
        assertNotNull(image.getDrawable());

        // A down at (5,6) followed 10 ms later by an up at (7,8) forms a click. This should send
        // the click tracker, add "click" as the third event and start the landing-page activity.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 6, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 7, 8, 0));
        WmTestServer.await(() -> got("GET /track/click"));
        assertTrue(got("GET /track/click"));
        assertEquals("click", events.get(2));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.base() + "files/land.html", page.getDataString());
    }

    @Test
    public void sdkPathFallsBackFromAFailingFirstEntryToTheSecond() {
        new WmBannerViewUtil(activity, "T", "S", "SDK_FALLBACK", container, listener);
        // Entry A is reported with isShowAd=-1 when it fails. The fallback to A2/P2 is then
        // reported with isShowAd=1.
        WmTestServer.await(() -> got("GET /wm/report/show/")
                && got("GET /wm/report/request?adslotId=SDK_FALLBACK&isShowAd=-1&sdkAppId=A&"));
        assertEquals(List.of("received", "show"), events);
        // The SDK's AdView is the container's last child, so it sits above anything added earlier.
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof AdView);
        assertTrue(got("GET /wm/report/request?adslotId=SDK_FALLBACK&isShowAd=-1&sdkAppId=A&"));
        assertTrue(got("GET /wm/report/request?adslotId=SDK_FALLBACK&isShowAd=1&sdkAppId=A2&sdkPosId=P2"));
    }

    @Test
    public void malformedServerAnswerFails() {
        new WmBannerViewUtil(activity, "T", "S", "API_BAD", container, listener);
        WmTestServer.await(() -> !events.isEmpty());
        assertEquals(List.of("noAd 暂无广告"), events);
    }

    @Test
    public void refreshDestroysThePreviousServerBanner() {
        WmBannerViewUtil banner = new WmBannerViewUtil(activity, "T", "S", "API_IMAGE", container, listener);
        WmTestServer.await(() -> events.contains("show"));
        WMBannerViewGroup first = (WMBannerViewGroup) container.getChildAt(0);

        // Advances main-looper time by 25 s, which this test expects to be enough to run the
        // banner's scheduled refresh and produce a second show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        WmTestServer.await(() -> Collections.frequency(events, "show") == 2);
        assertEquals(2, Collections.frequency(events, "show"));
        // The old group is emptied and replaced by a new one rather than reused.
        assertEquals(0, first.getChildCount());
        assertEquals(1, container.getChildCount());
        assertNotSame(first, container.getChildAt(0));

        banner.onDestroy();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void failedHeadRequestShowsTheEntryStoredByAnEarlierLoad() {
        new WmBannerViewUtil(activity, "T", "S", "SDK_GDT", container, listener);
        WmTestServer.await(() -> events.contains("show"));
        events.clear();
        // Prefixing baseApi with "down/" breaks the head request, so the second load can only show
        // what the first one stored.
        Constant.baseApi = server.base() + "down/";
        new WmBannerViewUtil(activity, "T", "S", "SDK_GDT", container, listener);
        WmTestServer.await(() -> events.contains("show") || events.contains("noAd 暂无广告"));
        assertEquals(List.of("received", "show"), events);
        WmTestServer.await(() -> got("GET /wm/report/request?adslotId=SDK_GDT&isShowAd=1&sdkAppId=A&sdkPosId=P"));
    }

    @Test
    public void refreshWithAConfigThatFailsLoadsNoBanner() throws IOException {
        new WmBannerViewUtil(activity, "T", "S", "SDK_GDT", container, listener);
        WmTestServer.await(() -> events.contains("show"));
        // A second server answers config with JSON whose configInfo is a plain string. After the
        // refresh this ends in the config-error noAd and an empty container.
        AdServer config = new AdServer("{\"platformInfo\":{\"1\":\"baidu\"},\"configInfo\":\"ok\"}");
        config.start(0);
        Constant.getConfig = config.base() + "wm/config?";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        WmTestServer.await(() -> events.size() > 2);
        // Runs any remaining posted work before the config server stops, so late callbacks are
        // included in the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        config.stop();
        assertEquals(List.of("received", "show", "noAd 配置错误"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void emptyHeadAnswerAndConfigWithoutPlatformsEndInNoAd() {
        new WmBannerViewUtil(activity, "T", "S", "EMPTY", container, listener);
        WmTestServer.await(() -> !events.isEmpty());
        // Points config at a path the server does not answer with platforms, so the SDK_GDT load
        // also ends in noAd.
        Constant.getConfig = server.base() + "wm/report/config?";
        new WmBannerViewUtil(activity, "T", "S", "SDK_GDT", container, listener);
        WmTestServer.await(() -> events.size() == 2);
        assertEquals(List.of("noAd 暂无广告", "noAd 暂无广告"), events);
    }
}
