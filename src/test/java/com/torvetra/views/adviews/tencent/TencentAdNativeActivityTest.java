package com.torvetra.views.adviews.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class TencentAdNativeActivityTest {
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestHelper.reportServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheExpressAdCountsDownAndOpensTheTarget() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        TencentAdNativeActivity activity = Robolectric.buildActivity(TencentAdNativeActivity.class,
                AppTestHelper.launchWith(AppConstants.POSITION_LAUNCH_APP, AppConstants.PLATFORM_GDT_NATIVE)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.mSplashContainer.getChildCount());
        assertEquals(View.VISIBLE, activity.mSkipView.getVisibility());
        assertNull(app.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(AppTestHelper.TARGET.getComponent(), app.getNextStartedActivity().getComponent());
    }
}
