/*
 * Collects steps shared by the app's Robolectric tests. A JUnit rule starts the report server with
 * app.json and points AdStatistics at it. The helpers launch SplashActivity with a target intent
 * and position, fail the ads ahead of a wanted platform, and start a screen and drain the main
 * looper. Started intents are read back through the application's shadow, and each call to next
 * consumes one started intent in order.
 */
package com.torvetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.talnobex.allmodules.WmTestServer;
import com.torvetra.ads.data.bean.AdInfo;
import com.torvetra.ads.manager.AdManager;
import com.torvetra.application.AppConstants;
import com.torvetra.network.AdStatistics;
import com.torvetra.views.SplashActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import adserver.AdServer;

/** Shared steps of the app's tests: the report server, the start, the main looper. */
public class AppTestHelper {
    /**
     * The component the launcher opens once no ad is left. Tests compare only this component.
     */
    public static final Intent TARGET = new Intent().setComponent(new ComponentName("com.example.app", "com.example.app.Main"));

    /** The ad-server stand-in (WM slots: slots/app.json), with the app's reports pointed at it. */
    public static class Reports extends ExternalResource {
        public AdServer server;

        @Override
        protected void before() {
            server = WmTestServer.start("app.json");
            // Reports go to the server's app/report path, where await below matches the request
            // line built from id and event.
            AdStatistics.reportUrl = server.base() + "app/report";
        }

        @Override
        protected void after() {
            server.stop();
        }

        /** Waits until the server received the app's report of the event for the ad. */
        public void await(int id, int event) {
            String line = "GET /app/report?id=" + id + "&event=" + event;
            // The whole line must match exactly, so a request carrying further query parameters
            // after event would never satisfy this wait.
            WmTestServer.await(() -> server.received().contains(line));
        }
    }

    /** Runs the launcher for the target and position; returns the intent it opened. */
    public static Intent launch(Intent target, int position) {
        // The launcher is only created, not resumed. The intent it starts is then read back by
        // next.
        Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("targetIntent", target).putExtra("position", position)).create();
        return next();
    }

    /** Runs the launcher at the position after failing the ads before the platform's first ad there. */
    public static Intent launchWith(int position, int platform) {
        AdManager manager = AdManager.getInstance(RuntimeEnvironment.getApplication());
        // Each ad before the first one of the platform gets a fail event, so getNextAdInfo moves
        // past it. The loop also stops when no ad is left, in which case the launch goes to the
        // target.
        for (AdInfo ad; (ad = manager.getNextAdInfo(position)) != null && ad.getPlatform() != platform; )
            manager.recordEvent(position, ad.getId(), AppConstants.EVENT_FAIL);
        return launch(TARGET, position);
    }

    /** Starts the screen for the intent and runs what it posted. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // setup runs the lifecycle up to resume, and idling then runs the work the screen posted
        // meanwhile.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
