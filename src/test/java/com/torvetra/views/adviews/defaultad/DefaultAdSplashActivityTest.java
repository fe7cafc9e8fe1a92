package com.torvetra.views.adviews.defaultad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.torvetra.AppTestHelper;
import com.torvetra.application.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DefaultAdSplashActivityTest {
    private AdServer server;
    private DefaultAdSplashActivity activity;
    private ShadowActivity.PermissionsRequest request;

    @Before
    public void setUp() throws Exception {
        server = AppTestHelper.reportServer();
        activity = Robolectric.buildActivity(DefaultAdSplashActivity.class,
                AppTestHelper.launchWith(AppConstants.POSITION_MAIN, AppConstants.PLATFORM_GDT_DEFAULT)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        request = shadowOf(activity).getLastRequestedPermission();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void asksForThePermissionsAndOnceGrantedShowsTheGdtAd() {
        assertEquals(1024, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        assertEquals(0, activity.mSplashContainer.getChildCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(1024, request.requestedPermissions, new int[] {
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.mSplashContainer.getChildCount());
        assertEquals(View.GONE, activity.mSplashHolder.getVisibility());
        assertEquals(View.VISIBLE, activity.mSkipView.getVisibility());
    }

    @Test
    public void aDeniedPermissionOpensTheAppSettingsAndCloses() {
        activity.onRequestPermissionsResult(1024, request.requestedPermissions, new int[] {
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}
