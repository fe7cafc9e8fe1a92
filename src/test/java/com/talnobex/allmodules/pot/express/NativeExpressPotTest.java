/*
 * Runs NativeExpressPot and NativeTempletProcesser against the local server with the sspa.json
 * slots. It checks which template view lands in the container, what the listener recorded, and
 * which requests were sent. Cases cover an image template, a downloaded video played from the
 * cache directory, creative type 0, destroy before the IP answer, the GDT express path, reuse of a
 * stored entry, config failures, and an unknown second platform.
 */
package com.talnobex.allmodules.pot.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.talnobex.allmodules.R;
import com.talnobex.allmodules.WmTestServer;
import com.talnobex.allmodules.okhttp.OkHttpUtils;
import com.talnobex.allmodules.util.Constant;
import com.talnobex.allmodules.util.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeExpressPotTest extends WmTestServer {
    /**
     * Each callback appends one tag; onNoAD also appends the error text so different failure
     * causes can be told apart.
     */
    private final WmTemplateAdListener listener = new WmTemplateAdListener() {
        @Override
        public void onADExposure() {
            events.add("exposure");
        }

        @Override
        public void onADClicked() {
            events.add("click");
        }

        @Override
        public void onADClosed() {
            events.add("closed");
        }

        @Override
        public void onNoAD(String error) {
            events.add("noAD " + error);
        }
    };

    public NativeExpressPotTest() {
        super("sspa.json");
    }

    @Test
    public void serverImageTemplateShowsAndIsExposed() {
        new NativeExpressPot(activity, "T", "S", "API_IMAGE", container, listener);
        WmTestServer.await(() -> events.contains("exposure") && got("GET /track/win")
                && got("GET /wm/report/request?adslotId=API_IMAGE&isShowAd=1"));
        // Exposure is the only callback expected; nothing else may have fired before the
        // assertions.
        assertEquals(List.of("exposure"), events);
        View templet = container.getChildAt(0);
        assertTrue(templet instanceof NativeTempletView);
        assertEquals("WM title", ((TextView) templet.findViewById(R.id.nativetemplet_tv)).getText().toString());
        // The second image slot must be shown. Its drawable loads asynchronously, hence the wait
        // before asserting it.
        ImageView second = templet.findViewById(R.id.nativet_iv_two);
        assertEquals(View.VISIBLE, second.getVisibility());
        WmTestServer.await(() -> second.getDrawable() != null);
        assertNotNull(second.getDrawable());
    }

    @Test
    public void serverVideoTemplatePlaysTheDownloadedFile() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as connected Wi-Fi before the video ad loads, so any network
        // check in the load path sees Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // an earlier video ad in the cache: the first one only seeds it
        activity.getSharedPreferences("VEDIOCACHE", Context.MODE_PRIVATE).edit()
                .putString("OBJECTCACHE", "{\"creative_type\":6,\"click_url\":[\"" + server.base() + "track/old\"]}").commit();
        NativeExpressPot pot = new NativeExpressPot(activity, "T", "S", "API_VIDEO", container, listener);
        // Waits for both a single child and a video URI on its VideoView, since the view is added
        // before playback is set up.
        WmTestServer.await(() -> container.getChildCount() == 1 && shadowOf((VideoView)
                container.getChildAt(0).findViewById(R.id.native_video)).getVideoURIString() != null);
        View view = container.getChildAt(0);
        String played = shadowOf((VideoView) view.findViewById(R.id.native_video)).getVideoURIString();
        // The URI must be the absolute path of v.mp4 in PathUtil's video directory, and that file
        // must be non-empty, which shows it was downloaded.
        assertEquals(new File(PathUtil.getInstance().getVideoPath(), "v.mp4").getAbsolutePath(), played);
        assertTrue(new File(played).length() > 0);
        assertEquals(List.of("exposure"), events);
        assertEquals(View.VISIBLE, view.findViewById(R.id.layout_video_play).getVisibility());

        // Before startVideo the play overlay is visible; startVideo shows the video and hides the
        // overlay.
        pot.startVideo();
        assertEquals(View.VISIBLE, view.findViewById(R.id.native_video).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.layout_video_play).getVisibility());

        // a click is tracked for this ad, not for the cached one
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the template view is enough to send the click tracker. The
        // absence of /track/old shows the click URLs come from the new ad, not the cached one.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        WmTestServer.await(() -> got("GET /track/click"));
        assertFalse(got("GET /track/old"));
    }

    @Test
    public void creativeTypeZeroFallsBackOnce() {
        new NativeExpressPot(activity, "T", "S", "API_TYPE0", container, listener);
        WmTestServer.await(() -> !events.isEmpty());
        // Exactly one noAD is expected, so falling back for type 0 must not report twice.
        assertEquals(List.of("noAD 暂无广告"), events);
    }

    @Test
    public void aTemplateDestroyedBeforeTheIpAnswerAddsNothing() {
        // Drives the processor directly so it can be destroyed right after being attached, before
        // the IP request completes.
        NativeTempletProcesser processer = new NativeTempletProcesser(activity, "T", "S", "API_IMAGE", "R");
        processer.addToSuper(container);
        processer.ondestroy();
        // Waits until /wm/ip was requested and OkHttp has no running calls, then idles the looper
        // so any posted result runs. After that, no view may be added and no ad POST may have been
        // sent.
        WmTestServer.await(() -> got("GET /wm/ip")
                && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
        assertFalse(got("POST /wm/ad/"));
    }

    @Test
    public void gdtExpressPathShowsThePlaceholderAndReportsTheShow() {
        new NativeExpressPot(activity, "T", "S", "SDK_GDT", container, listener);
        WmTestServer.await(() -> got("GET /wm/report/show/"));
        assertEquals(List.of("exposure"), events);
        // On the GDT express path the container holds a NativeExpressADView, and exposure is
        // reported through the /wm/report/show/ request.
        assertTrue(container.getChildAt(0) instanceof NativeExpressADView);
    }

    @Test
    public void aFailedHeadRequestShowsTheEntryStoredByTheLastLoad() {
        new NativeExpressPot(activity, "T", "S", "SDK_GDT", container, listener);
        WmTestServer.await(() -> events.contains("exposure"));
        events.clear();
        Constant.baseApi = server.base() + "down/";
        new NativeExpressPot(activity, "T", "S", "SDK_GDT", container, listener);
        WmTestServer.await(() -> !events.isEmpty());
        assertEquals(List.of("exposure"), events);
        assertTrue(container.getChildAt(0) instanceof NativeExpressADView);
    }

    @Test
    public void anEmptyHeadAnswerOrAConfigWithoutPlatformInfoOrNotJsonEndsInNoAd() {
        new NativeExpressPot(activity, "T", "S", "EMPTY", container, listener);
        WmTestServer.await(() -> !events.isEmpty());
        assertEquals("noAD 暂无广告", events.remove(0));
        // Two config failures give the same message: a path with no config answer, and an HTML
        // file that is not JSON.
        Constant.getConfig = server.base() + "wm/report/none?";
        new NativeExpressPot(activity, "T", "S", "SDK_GDT", container, listener);
        WmTestServer.await(() -> !events.isEmpty());
        Constant.getConfig = server.base() + "files/land.html?";
        new NativeExpressPot(activity, "T", "S", "SDK_GDT", container, listener);
        WmTestServer.await(() -> events.size() == 2);
        assertEquals(List.of("noAD 配置错误", "noAD 配置错误"), events);
    }

    @Test
    public void aSecondEntryOfAnUnknownPlatformEndsInNoAdWithoutTheFirstsProcessor() {
        new NativeExpressPot(activity, "T", "S", "SDK_FALLBACK", container, listener);
        WmTestServer.await(() -> !events.isEmpty());
        // Lets one more second of looper time pass, so any late callback from the first entry's
        // processor would show up as a second event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("noAD 找不到符合类型的广告"), events);
        assertEquals(0, container.getChildCount());
    }
}
