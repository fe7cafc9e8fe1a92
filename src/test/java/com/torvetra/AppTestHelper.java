package com.torvetra;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.torvetra.ads.data.bean.AdInfo;
import com.torvetra.ads.manager.AdManager;
import com.torvetra.application.AppConstants;
import com.torvetra.network.AdStatistics;
import com.torvetra.views.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import adserver.AdServer;

/** Shared steps of the app's tests: the report server, the start, bounded waits. */
public class AppTestHelper {
    public static final Intent TARGET = new Intent().setComponent(new ComponentName("com.example.app", "com.example.app.Main"));

    /** Starts the ad-server stand-in and points the app's reports at it. */
    public static AdServer reportServer() throws Exception {
        AdServer server = new AdServer("{\"slots\":{}}");
        server.start(0);
        AdStatistics.reportUrl = server.base() + "app/report";
        return server;
    }

    /** Runs the launcher for the target and position; returns the intent it opened. */
    public static Intent launch(Intent target, int position) {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("targetIntent", target).putExtra("position", position)).create();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the launcher at the position after failing the ads before the platform's first ad there. */
    public static Intent launchWith(int position, int platform) {
        AdManager manager = AdManager.getInstance(RuntimeEnvironment.getApplication());
        for (AdInfo ad; (ad = manager.getNextAdInfo(position)) != null && ad.getPlatform() != platform; )
            manager.recordEvent(position, ad.getId(), AppConstants.EVENT_FAIL);
        return launch(TARGET, position);
    }

    /** Idles the main looper until cond holds, at most 10 s. */
    public static void await(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
