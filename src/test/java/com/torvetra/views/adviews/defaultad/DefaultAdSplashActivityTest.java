/*
 * Robolectric tests of DefaultAdSplashActivity at the main position with the GDT default platform,
 * covering the permission step before the ad. setUp starts the activity and keeps the permission
 * request it made. One test grants all three permissions, then checks that the GDT splash fills
 * the container, hides the holder and shows the skip view. The other denies one permission and
 * expects the app's details settings screen and the activity finishing.
 */
package com.torvetra.views.adviews.defaultad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.torvetra.AppTestHelper;
import com.torvetra.application.AppConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DefaultAdSplashActivityTest {
    @Rule
    public final AppTestHelper.Reports reports = new AppTestHelper.Reports();
    private DefaultAdSplashActivity activity;
    private ShadowActivity.PermissionsRequest request;

    @Before
    public void setUp() {
        activity = AppTestHelper.start(DefaultAdSplashActivity.class,
                AppTestHelper.launchWith(AppConstants.POSITION_MAIN, AppConstants.PLATFORM_GDT_DEFAULT));
        // The request the activity made while starting; both tests answer it with its own code
        // 1024 and permissions.
        request = shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void asksForThePermissionsAndOnceGrantedShowsTheGdtAd() {
        assertEquals(1024, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        // Nothing is shown while the permissions are still unanswered.
        assertEquals(0, activity.mSplashContainer.getChildCount());

        // The grant goes to the shadow application as well as to the callback, so the granted
        // state and the callback agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // new int[3] holds three zeros, and 0 is PERMISSION_GRANTED, so all three are granted.
        activity.onRequestPermissionsResult(1024, request.requestedPermissions, new int[3] /* granted */);
        // Runs the work waiting on the main looper; the ad view is only checked after that.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.mSplashContainer.getChildCount());
        assertEquals(View.GONE, activity.mSplashHolder.getVisibility());
        assertEquals(View.VISIBLE, activity.mSkipView.getVisibility());
    }

    @Test
    public void aDeniedPermissionOpensTheAppSettingsAndCloses() {
        // -1 is PERMISSION_DENIED; one denied permission among three is enough to leave for the
        // settings screen.
        activity.onRequestPermissionsResult(1024, request.requestedPermissions, new int[] {0, -1, 0});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, AppTestHelper.next().getAction());
        assertTrue(activity.isFinishing());
    }
}
