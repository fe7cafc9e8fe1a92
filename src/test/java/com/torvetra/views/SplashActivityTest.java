package com.torvetra.views;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torvetra.AppTestHelper;
import com.torvetra.ads.data.bean.AdInfo;
import com.torvetra.ads.manager.AdManager;
import com.torvetra.application.AppConstants;
import com.torvetra.views.adviews.baidu.BaiduAdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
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
    public void opensTheScreenOfTheFirstAdThenTheTargetWhenNoAdIsLeft() {
        Intent opened = AppTestHelper.launch(AppTestHelper.TARGET, AppConstants.POSITION_MAIN);
        assertEquals(BaiduAdActivity.class.getName(), opened.getComponent().getClassName());
        AdInfo adInfo = opened.getParcelableExtra("adInfo");
        assertEquals(101, adInfo.getId());

        AdManager manager = AdManager.getInstance(RuntimeEnvironment.getApplication());
        AdInfo next;
        for (int i = 0; i < 10 && (next = manager.getNextAdInfo(AppConstants.POSITION_MAIN)) != null; i++)
            manager.recordEvent(AppConstants.POSITION_MAIN, next.getId(), AppConstants.EVENT_FAIL);
        assertEquals(AppTestHelper.TARGET.getComponent(), AppTestHelper.launch(AppTestHelper.TARGET, AppConstants.POSITION_MAIN).getComponent());
    }
}
