package com.torvetra.views.adviews.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.qq.e.comm.util.AdError;
import com.torvetra.AppTestHelper;
import com.torvetra.ads.data.bean.AdInfo;
import com.torvetra.application.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.Collections;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class TencentAdSplashActivityTest {
    private AdServer server;
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        server = AppTestHelper.reportServer();
        app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TencentAdSplashActivity start() {
        TencentAdSplashActivity activity = Robolectric.buildActivity(TencentAdSplashActivity.class,
                AppTestHelper.launchWith(AppConstants.POSITION_LAUNCH_APP, AppConstants.PLATFORM_GDT)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheGdtAdCountsDownAndOpensTheTarget() {
        TencentAdSplashActivity activity = start();
        assertEquals(1, activity.mSplashContainer.getChildCount());
        assertEquals(View.VISIBLE, activity.mSkipView.getVisibility());
        assertNull(app.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(AppTestHelper.TARGET.getComponent(), app.getNextStartedActivity().getComponent());
    }

    @Test
    public void onAClickBeforeSkipPlatformSkipWorksOnlyAfterAnAdClick() {
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.SP_SETTINGS, Context.MODE_PRIVATE).edit()
                .putStringSet("skip_virtual_platforms", Collections.singleton(String.valueOf(AppConstants.PLATFORM_GDT))).commit();
        TencentAdSplashActivity activity = start();
        activity.mSkipView.performClick();
        assertNull(app.getNextStartedActivity());
        activity.mSplashContainer.getChildAt(0).performClick();
        activity.mSkipView.performClick();
        assertEquals(AppTestHelper.TARGET.getComponent(), app.getNextStartedActivity().getComponent());
    }

    @Test
    public void afterFiveFailuresRecordsTheFailAndOpensTheNextAdsScreen() throws Exception {
        TencentAdSplashActivity activity = Robolectric.buildActivity(TencentAdSplashActivity.class,
                AppTestHelper.launchWith(AppConstants.POSITION_LAUNCH_APP, AppConstants.PLATFORM_GDT)).create().get();
        for (int i = 0; i < 5; i++)
            activity.onNoAD(new AdError(-1, "no fill"));
        Intent next = app.getNextStartedActivity();
        assertEquals(TencentAdNativeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(203, ((AdInfo) next.getParcelableExtra("adInfo")).getId());
        AppTestHelper.await(() -> server.received().contains("GET /app/report?id=202&event=" + AppConstants.EVENT_FAIL));
    }
}
