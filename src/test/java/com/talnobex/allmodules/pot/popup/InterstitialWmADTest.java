/*
 * Runs InterstitialWmAD against the local server using the sspb.json slots. The load helper
 * registers a listener that records each callback as a tag, then starts LoadAd. Tests check the
 * popup's show, click and dismiss order, the fallbacks that must end in exactly one noAd, reuse of
 * a stored entry, CustomPopupWindow placement, and quiet destruction of a WMSelfInterstitialAd
 * built with an empty argument.
 */
package com.talnobex.allmodules.pot.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.talnobex.allmodules.R;
import com.talnobex.allmodules.WmTestServer;
import com.talnobex.allmodules.ssp.interstitial.CustomPopupWindow;
import com.talnobex.allmodules.ssp.interstitial.WMSelfInterstitialAd;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.common.AbsInterstitialADListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** InterstitialWmAD on the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialWmADTest extends WmTestServer {
    public InterstitialWmADTest() {
        super("sspb.json");
    }

    /**
     * The listener is registered before LoadAd so that no callback is missed, even if the load
     * finishes quickly.
     */
    private InterstitialWmAD load(String slot) {
        InterstitialWmAD ad = new InterstitialWmAD(activity, "T", "S", slot);
        ad.setAbsInterstitialADListener(new AbsInterstitialADListener() {
            public void onReceive() { events.add("receive"); }
            public void onAdOpen() { events.add("open"); }
            public void onNoAd(String message) { events.add("noAd:" + message); }
            public void onAdDismiss() { events.add("dismiss"); }
            public void onADClicked() { events.add("click"); }
        });
        ad.LoadAd();
        return ad;
    }

    @Test
    public void serverPopupLoadsShowsClicksAndDismisses() {
        InterstitialWmAD ad = load("I1");
        WmTestServer.await(() -> events.contains("receive"));
        ad.showAd();
        // showAd puts up a PopupWindow; Robolectric's latest popup window is that one.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // A single ACTION_DOWN on the main area counts as a click and starts the landing-page
        // activity right away.
        popup.getContentView().findViewById(R.id.pop_ad_main)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        assertEquals(server.base() + "files/land.html", shadowOf(activity).getNextStartedActivity().getDataString());
        popup.getContentView().findViewById(R.id.pop_ad_cancel).performClick();
        assertFalse(popup.isShowing());
        // Open is reported by showAd, click by the touch, and dismiss by the cancel button, in
        // that order.
        assertEquals(List.of("receive", "open", "click", "dismiss"), events);
        WmTestServer.await(() -> got("GET /track/win") && got("GET /track/click") && got("GET /wm/report/request"));
        assertTrue(got("GET /track/win"));
        assertTrue(got("GET /track/click"));
        assertTrue(got("GET /wm/report/request"));
    }

    @Test
    public void unknownCreativeFallsBackOnce() {
        load("I0");
        WmTestServer.await(() -> !events.isEmpty());
        // An unknown creative falls back exactly once, producing a single noAd and nothing else.
        assertEquals(Collections.singletonList("noAd:暂无广告"), events);
    }

    @Test
    public void malformedServerAnswerFallsBackOnce() {
        load("BAD");
        WmTestServer.await(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("noAd:暂无广告"), events);
    }

    @Test
    public void adBuiltWithAnEmptyArgumentIsDestroyedQuietly() {
        // Destroying the ad must leave the window's alpha at 1, so no dimming is left on the
        // activity.
        new WMSelfInterstitialAd(activity, "", "S", "I1", "r").destroy();
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void popupShowsCenteredAboveAViewAndBelowAViewOfTheActivity() {
        CustomPopupWindow.Builder builder = new CustomPopupWindow.Builder(activity).setContentView(R.layout.pop_ad)
                .setwidth(ViewGroup.LayoutParams.WRAP_CONTENT).setheight(ViewGroup.LayoutParams.WRAP_CONTENT);
        CustomPopupWindow up = builder.builder();
        up.showUp2(container);
        int[] at = new int[2];
        container.getLocationOnScreen(at);
        // showUp2 centers the popup horizontally over the anchor and places it a full popup height
        // above it. For an anchor at (40, 400) with width 200, x = 40 + 100 - 150 = -10 and y =
        // 400 - 150 = 250.
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) up.getmPopupWindow().getContentView().getRootView().getLayoutParams();
        // pop_ad is 300 x 150 dp
        assertEquals(at[0] + container.getWidth() / 2 - 150, p.x);
        assertEquals(at[1] - 150, p.y);

        // Showing at android.R.id.content must attach the popup with the activity's application
        // window token.
        CustomPopupWindow down = builder.builder().showAsLaction(android.R.id.content, 0, 0, Gravity.START);
        p = (WindowManager.LayoutParams) down.getmPopupWindow().getContentView().getRootView().getLayoutParams();
        assertNotNull(p.token);
        assertEquals(activity.getWindow().getDecorView().getApplicationWindowToken(), p.token);
    }

    @Test
    public void failingSdkFallsBackToSecondSdk() {
        InterstitialWmAD ad = load("I2");
        WmTestServer.await(() -> events.contains("receive"));
        ad.showAd();
        // Only receive and open are expected; the failed first SDK must not add a noAd before the
        // second one succeeds.
        assertEquals(List.of("receive", "open"), events);
        WmTestServer.await(() -> got("GET /wm/report/show/"));
        assertTrue(got("GET /wm/report/show/"));
    }

    @Test
    public void failedHeadRequestLoadsTheEntryStoredByAnEarlierLoad() {
        load("I2");
        WmTestServer.await(() -> events.contains("receive"));
        events.clear();
        // Breaking the head request forces the second load to use the I2 entry stored earlier,
        // which is then reported as A2/P2.
        Constant.baseApi = server.base() + "down/";
        InterstitialWmAD ad = load("I2");
        WmTestServer.await(() -> !events.isEmpty());
        ad.showAd();
        assertEquals(List.of("receive", "open"), events);
        WmTestServer.await(() -> got("GET /wm/report/request?adslotId=I2&isShowAd=1&sdkAppId=A2&sdkPosId=P2"));
    }

    @Test
    public void unknownSecondPlatformEndsTheLoadOnce() {
        load("I3");
        WmTestServer.await(() -> !events.isEmpty());
        // Idling after the first event makes sure no second noAd follows for the unknown platform.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("noAd:找不到符合类型的广告"), events);
    }

    @Test
    public void emptyHeadAnswerAndConfigWithoutPlatformsEndInNoAd() {
        load("EMPTY");
        WmTestServer.await(() -> !events.isEmpty());
        // Config now points at a path without platform info, so the I2 load must also end in noAd.
        Constant.getConfig = server.base() + "wm/report/config?";
        load("I2");
        WmTestServer.await(() -> events.size() == 2);
        assertEquals(List.of("noAd:暂无广告", "noAd:暂无广告"), events);
    }
}
