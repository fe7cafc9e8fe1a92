/*
 * Robolectric tests of TalnoBexActivity at the launch-app position, with the WM ads served over
 * HTTP by a local test server. The first test waits until the WM splash has loaded, then checks
 * that its image was fetched from the server and that the holder is hidden. It then checks that
 * the target opens once the splash's countdown ends, with a show event for ad 201. The second test
 * starts a separate server from splash.json, under which the WM splash fails. It checks that the
 * hand-over goes to TencentAdNativeActivity with ad 203, then starts that screen and awaits its
 * show event.
 */
package com.torvetra.views.adviews.talnobex;

import static com.torvetra.AppTestHelper.TARGET;
import static com.torvetra.AppTestHelper.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnobex.allmodules.WmTestServer;
import com.torvetra.AppTestHelper;
import com.torvetra.ads.data.bean.AdInfo;
import com.torvetra.application.AppConstants;
import com.torvetra.torvetra_private_space.splash.R;
import com.torvetra.views.adviews.tencent.TencentAdNativeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class TalnoBexActivityTest {
    @Rule
    public final AppTestHelper.Reports reports = new AppTestHelper.Reports();

    @Test
    public void showsTheWmSplashFromTheServerAndOpensTheTargetWhenItsCountdownEnds() throws Exception {
        TalnoBexActivity activity = AppTestHelper.start(TalnoBexActivity.class,
                AppTestHelper.launch(TARGET, AppConstants.POSITION_LAUNCH_APP));
        // The app's skip view turns visible only after the splash has loaded over HTTP, so the
        // test waits on it rather than asserting at once.
        View skip = activity.findViewById(R.id.skip_view);
        WmTestServer.await(() -> skip.getVisibility() == View.VISIBLE);
        // The rule's server keeps every request line it got; the splash image must have come from
        // its files path.
        assertTrue(reports.server.received().contains("GET /files/wm.png"));
        assertEquals(View.GONE, activity.findViewById(R.id.splash_holder).getVisibility());
        // Nothing opens before the countdown has run.
        assertNull(next());
        // The SDK's splash view, kept so its children can be checked after the ticks.
        ViewGroup splash = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ad_view)).getChildAt(0);
        // idleFor(4) lets the splash's countdown end, which opens the target.
        AppTestHelper.idleFor(4);
        assertEquals(TARGET.getComponent(), next().getComponent());
        reports.await(201, AppConstants.EVENT_SHOW);
        // The SDK's own skip text stays hidden under the app's skip view through the ticks.
        for (int i = 0; i < splash.getChildCount(); i++)
            if (splash.getChildAt(i) instanceof TextView)
                assertEquals(View.GONE, splash.getChildAt(i).getVisibility());
    }

    /** Position 2 after the WM splash (201): a GDT splash (202), skipped from API 28 on, then a GDT native ad (203). */
    @Test
    public void aFailingWmSplashHandsOverToTheNextAdsScreenWithThatAd() throws Exception {
        // The finally stops this server even when an assertion throws, so it does not outlive the
        // test.
        AdServer noSlots = WmTestServer.start("splash.json");
        try {
            AppTestHelper.start(TalnoBexActivity.class, AppTestHelper.launch(TARGET, AppConstants.POSITION_LAUNCH_APP));
            // Only peeks, without taking the intent, so that next() below still gets it.
            WmTestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent handOver = next();
            assertEquals(TencentAdNativeActivity.class.getName(), handOver.getComponent().getClassName());
            // Expecting 203 assumes the tests run at API 28 or later, where the GDT splash 202 is
            // skipped.
            assertEquals(203, ((AdInfo) handOver.getParcelableExtra("adInfo")).getId());
            // The hand-over intent is really started so that the native screen shows ad 203 and
            // reports it.
            AppTestHelper.start(TencentAdNativeActivity.class, handOver);
            reports.await(203, AppConstants.EVENT_SHOW);
        } finally {
            noSlots.stop();
        }
    }
}
