/*
 * Checks the launcher's choice at the main position. The first launch opens the BaiduAdActivity
 * screen for ad 101. Once every ad at that position has a fail event, a launch goes straight to
 * the target component.
 */
package com.torvetra.views;

import static com.torvetra.AppTestHelper.TARGET;
import static com.torvetra.AppTestHelper.launch;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torvetra.AppTestHelper;
import com.torvetra.ads.data.bean.AdInfo;
import com.torvetra.ads.manager.AdManager;
import com.torvetra.application.AppConstants;
import com.torvetra.views.adviews.baidu.BaiduAdActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final AppTestHelper.Reports reports = new AppTestHelper.Reports();

    @Test
    public void opensTheScreenOfTheFirstAdThenTheTargetWhenNoAdIsLeft() {
        Intent opened = launch(TARGET, AppConstants.POSITION_MAIN);
        assertEquals(BaiduAdActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(101, ((AdInfo) opened.getParcelableExtra("adInfo")).getId());

        AdManager manager = AdManager.getInstance(RuntimeEnvironment.getApplication());
        AdInfo next;
        // Each fail event makes getNextAdInfo return the next ad until none is left. The bound of
        // ten passes keeps a list that never empties from looping forever.
        for (int i = 0; i < 10 && (next = manager.getNextAdInfo(AppConstants.POSITION_MAIN)) != null; i++)
            manager.recordEvent(AppConstants.POSITION_MAIN, next.getId(), AppConstants.EVENT_FAIL);
        assertEquals(TARGET.getComponent(), launch(TARGET, AppConstants.POSITION_MAIN).getComponent());
    }
}
