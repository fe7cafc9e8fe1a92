package com.torvetra.views.adviews.talnobex;

import static com.torvetra.AppTestHelper.TARGET;
import static com.torvetra.AppTestHelper.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torvetra.AppTestHelper;
import com.torvetra.application.AppConstants;
import com.torvetra.torvetra_private_space.splash.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TalnoBexActivityTest {
    @Rule
    public final AppTestHelper.Reports reports = new AppTestHelper.Reports();

    @Test
    public void showsTheWmSplashFromTheServerAndOpensTheTargetWhenItsCountdownEnds() throws Exception {
        TalnoBexActivity activity = AppTestHelper.start(TalnoBexActivity.class,
                AppTestHelper.launch(TARGET, AppConstants.POSITION_LAUNCH_APP));
        View skip = activity.findViewById(R.id.skip_view);
        AppTestHelper.await(() -> skip.getVisibility() == View.VISIBLE);
        assertTrue(reports.server.received().contains("GET /files/wm.png"));
        assertEquals(View.GONE, activity.findViewById(R.id.splash_holder).getVisibility());
        assertNull(next());
        AppTestHelper.idleFor(4);
        assertEquals(TARGET.getComponent(), next().getComponent());
        reports.await(201, AppConstants.EVENT_SHOW);
    }
}
