package com.torvetra.views.adviews.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torvetra.AppTestHelper;
import com.torvetra.ads.data.bean.AdInfo;
import com.torvetra.application.AppConstants;
import com.torvetra.views.adviews.defaultad.DefaultAdSplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class BaiduAdActivityTest {
    private AdServer server;
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        server = AppTestHelper.reportServer();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheAdCountsDownAndOpensTheTarget() throws Exception {
        BaiduAdActivity activity = Robolectric.buildActivity(BaiduAdActivity.class,
                AppTestHelper.launch(AppTestHelper.TARGET, AppConstants.POSITION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.mAdView.getChildCount());
        assertEquals(View.VISIBLE, activity.mSkipView.getVisibility());
        assertNull(app.getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(AppTestHelper.TARGET.getComponent(), app.getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
        AppTestHelper.await(() -> server.received().contains("GET /app/report?id=101&event=" + AppConstants.EVENT_SHOW));
    }

    @Test
    public void afterFiveFailuresRecordsTheFailAndOpensTheNextAdsScreen() throws Exception {
        BaiduAdActivity activity = Robolectric.buildActivity(BaiduAdActivity.class,
                AppTestHelper.launch(AppTestHelper.TARGET, AppConstants.POSITION_MAIN)).create().get();
        for (int i = 0; i < 4; i++) {
            activity.onAdFailed("no fill");
            assertNull(app.getNextStartedActivity());
        }
        activity.onAdFailed("no fill");
        Intent next = app.getNextStartedActivity();
        assertEquals(DefaultAdSplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102, ((AdInfo) next.getParcelableExtra("adInfo")).getId());
        AppTestHelper.await(() -> server.received().contains("GET /app/report?id=101&event=" + AppConstants.EVENT_FAIL));
    }

    @Test
    public void removeAdsOpensBuyVipWhenLoggedInElseLoginWithBuyVip() {
        BaiduAdActivity activity = Robolectric.buildActivity(BaiduAdActivity.class,
                AppTestHelper.launch(AppTestHelper.TARGET, AppConstants.POSITION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.mRemoveAds.performClick();
        Intent login = app.getNextStartedActivity();
        assertEquals("com.torvetra.settings.ui.LoginActivity", login.getComponent().getClassName());
        assertEquals("buy_vip", login.getStringExtra("intentValue"));

        activity.getSharedPreferences(AppConstants.SP_SETTINGS, Context.MODE_PRIVATE).edit().putBoolean("is_login", true).commit();
        activity.mRemoveAds.performClick();
        assertEquals("com.torvetra.settings.ui.BuyVipActivity", app.getNextStartedActivity().getComponent().getClassName());
    }
}
