/*
 * Starts each ad screen through launchWith, which fails the earlier ads at the launch-app position
 * so that the screen's platform is the one chosen. Each test checks that the skip view becomes
 * visible with no intent started yet, and that the countdown then opens the target. One more test
 * covers a platform listed in skip_virtual_platforms, whose skip works only after a click on the
 * ad. Another covers five load failures, which record a fail for the ad and move on to the next
 * ad's screen.
 */
package com.torvetra.views.adviews;

import static com.torvetra.AppTestHelper.TARGET;
import static com.torvetra.AppTestHelper.launchWith;
import static com.torvetra.AppTestHelper.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;
import com.talnobex.allmodules.WmTestServer;
import com.torvetra.AppTestHelper;
import com.torvetra.ads.data.bean.AdInfo;
import com.torvetra.application.AppConstants;
import com.torvetra.torvetra_private_space.splash.R;
import com.torvetra.views.adviews.luomi.LuoMiActivity;
import com.torvetra.views.adviews.tencent.TencentAdNativeActivity;
import com.torvetra.views.adviews.tencent.TencentAdSplashActivity;
import com.torvetra.views.adviews.uniplay.UniplayAdActivity;
import com.torvetra.views.adviews.yumi.YumiAdsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The ad screens, each started from the launcher at the launch-app position with an ad of its platform. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
    @Rule
    public final AppTestHelper.Reports reports = new AppTestHelper.Reports();

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Starts the screen; asserts the ad shows, then the countdown ends in the target. */
    private Activity showsTheAdAndOpensTheTarget(Class<? extends Activity> screen, int platform) throws Exception {
        Activity activity = AppTestHelper.start(screen, launchWith(AppConstants.POSITION_LAUNCH_APP, platform));
        View skip = activity.findViewById(R.id.skip_view);
        // A visible skip view marks the ad as shown, and no intent may have been started at that
        // point.
        WmTestServer.await(() -> skip.getVisibility() == View.VISIBLE);
        assertNull(next());
        // Four seconds of looper time run the countdown out, after which the target must have been
        // started.
        AppTestHelper.idleFor(4);
        assertEquals(TARGET.getComponent(), next().getComponent());
        return activity;
    }

    private static int children(Activity activity, int id) {
        // One child in the screen's ad container means exactly one ad view was added.
        return ((ViewGroup) activity.findViewById(id)).getChildCount();
    }

    @Test
    public void tencentSplash() throws Exception {
        assertEquals(1, children(showsTheAdAndOpensTheTarget(TencentAdSplashActivity.class, AppConstants.PLATFORM_GDT), R.id.splash_container));
    }

    @Test
    public void tencentNative() throws Exception {
        assertEquals(1, children(showsTheAdAndOpensTheTarget(TencentAdNativeActivity.class, AppConstants.PLATFORM_GDT_NATIVE), R.id.splash_container));
    }

    @Test
    public void uniplay() throws Exception {
        showsTheAdAndOpensTheTarget(UniplayAdActivity.class, AppConstants.PLATFORM_UNIPLAY);
    }

    @Test
    public void yumi() throws Exception {
        assertEquals(1, children(showsTheAdAndOpensTheTarget(YumiAdsActivity.class, AppConstants.PLATFORM_YUMI), R.id.adView));
    }

    @Test
    public void luomi() throws Exception {
        assertEquals(1, children(showsTheAdAndOpensTheTarget(LuoMiActivity.class, AppConstants.PLATFORM_LUOMI), R.id.ll_adview));
    }

    @Test
    public void onAClickBeforeSkipPlatformSkipWorksOnlyAfterAnAdClick() {
        // Listing PLATFORM_GDT as a string in skip_virtual_platforms makes the first skip click do
        // nothing. Only after the ad view has been clicked does skip open the target.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.SP_SETTINGS, Context.MODE_PRIVATE).edit()
                .putStringSet("skip_virtual_platforms", Collections.singleton(String.valueOf(AppConstants.PLATFORM_GDT))).commit();
        Activity activity = AppTestHelper.start(TencentAdSplashActivity.class,
                launchWith(AppConstants.POSITION_LAUNCH_APP, AppConstants.PLATFORM_GDT));
        View skip = activity.findViewById(R.id.skip_view);
        skip.performClick();
        assertNull(next());
        ((ViewGroup) activity.findViewById(R.id.splash_container)).getChildAt(0).performClick();
        skip.performClick();
        assertEquals(TARGET.getComponent(), next().getComponent());
    }

    @Test
    public void afterFiveFailuresRecordsTheFailAndOpensTheNextAdsScreen() throws Exception {
        // The screen is only created, so the test calls onNoAD itself in place of the SDK.
        TencentAdSplashActivity activity = Robolectric.buildActivity(TencentAdSplashActivity.class,
                launchWith(AppConstants.POSITION_LAUNCH_APP, AppConstants.PLATFORM_GDT)).create().get();
        // After the fifth failure the screen must record the fail and start the next ad's screen.
        for (int i = 0; i < 5; i++)
            activity.onNoAD(new AdError(-1, "no fill"));
        Intent next = next();
        assertEquals(TencentAdNativeActivity.class.getName(), next.getComponent().getClassName());
        // Ad 203 is the one after the failed ad, and the fail report must be sent for ad 202.
        assertEquals(203, ((AdInfo) next.getParcelableExtra("adInfo")).getId());
        reports.await(202, AppConstants.EVENT_FAIL);
    }
}
