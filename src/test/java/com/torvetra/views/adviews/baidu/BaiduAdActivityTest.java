/*
 * Robolectric tests of BaiduAdActivity at the main position, each started with the shared TARGET
 * intent. The first test checks that the ad is shown with its skip view and that the target opens
 * only after the countdown. The second checks that only the fifth failed load hands over to
 * DefaultAdSplashActivity with the next ad. The third checks where the remove-ads button leads,
 * both logged out and logged in. Started intents are read one at a time through next(), and the
 * show or fail event is awaited on the reports rule, which JUnit builds anew for each test.
 */
package com.torvetra.views.adviews.baidu;

import static com.torvetra.AppTestHelper.TARGET;
import static com.torvetra.AppTestHelper.launch;
import static com.torvetra.AppTestHelper.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torvetra.AppTestHelper;
import com.torvetra.ads.data.bean.AdInfo;
import com.torvetra.application.AppConstants;
import com.torvetra.views.adviews.defaultad.DefaultAdSplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduAdActivityTest {
    /**
     * The tests end by awaiting an event for an ad id from this rule; 101 is the id they expect
     * for the ad shown at the main position.
     */
    @Rule
    public final AppTestHelper.Reports reports = new AppTestHelper.Reports();

    @Test
    public void showsTheAdCountsDownAndOpensTheTarget() throws Exception {
        BaiduAdActivity activity = AppTestHelper.start(BaiduAdActivity.class, launch(TARGET, AppConstants.POSITION_MAIN));
        assertEquals(1, activity.mAdView.getChildCount());
        assertEquals(View.VISIBLE, activity.mSkipView.getVisibility());
        // No intent yet: at this point the target must wait for the countdown.
        assertNull(next());
        // After idleFor(3) the countdown must have run out and opened the target.
        AppTestHelper.idleFor(3);
        assertEquals(TARGET.getComponent(), next().getComponent());
        // Opening the target also finishes the ad screen, so it does not stay on the back stack.
        assertTrue(activity.isFinishing());
        reports.await(101, AppConstants.EVENT_SHOW);
    }

    @Test
    public void afterFiveFailuresRecordsTheFailAndOpensTheNextAdsScreen() throws Exception {
        // Only create() runs here, unlike AppTestHelper.start in the other tests, and the failures
        // are fed to onAdFailed by hand.
        BaiduAdActivity activity = Robolectric.buildActivity(BaiduAdActivity.class,
                launch(TARGET, AppConstants.POSITION_MAIN)).create().get();
        // Four failures in a row must neither open anything nor give up; only the fifth one,
        // below, hands over.
        for (int i = 0; i < 4; i++) {
            activity.onAdFailed("no fill");
            assertNull(next());
        }
        activity.onAdFailed("no fill");
        Intent next = next();
        assertEquals(DefaultAdSplashActivity.class.getName(), next.getComponent().getClassName());
        // 102 is the next ad after the failed 101, passed as the "adInfo" parcelable; the fail
        // event is then recorded for 101.
        assertEquals(102, ((AdInfo) next.getParcelableExtra("adInfo")).getId());
        reports.await(101, AppConstants.EVENT_FAIL);
    }

    @Test
    public void removeAdsOpensBuyVipWhenLoggedInElseLoginWithBuyVip() {
        BaiduAdActivity activity = AppTestHelper.start(BaiduAdActivity.class, launch(TARGET, AppConstants.POSITION_MAIN));
        // Logged out by default, so the click goes to LoginActivity, carrying "buy_vip" as its
        // intentValue.
        activity.mRemoveAds.performClick();
        Intent login = next();
        assertEquals("com.torvetra.settings.ui.LoginActivity", login.getComponent().getClassName());
        assertEquals("buy_vip", login.getStringExtra("intentValue"));

        // commit() writes at once, so the next click already sees is_login as true.
        activity.getSharedPreferences(AppConstants.SP_SETTINGS, Context.MODE_PRIVATE).edit().putBoolean("is_login", true).commit();
        activity.mRemoveAds.performClick();
        assertEquals("com.torvetra.settings.ui.BuyVipActivity", next().getComponent().getClassName());
    }
}
