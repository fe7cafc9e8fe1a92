/*
 * Runs the app's launcher flow as a single Robolectric test driven by system properties. It starts
 * the report server, grants three permissions and launches SplashActivity toward the target
 * component and position. It then builds and runs each screen the app opens inside its own
 * package, until an intent leaves the package or none arrives. While a screen runs, it saves one
 * PNG of the window once the skip view is visible. At the end it prints every request the server
 * received and the final intent.
 */
package com.torvetra;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.talnobex.allmodules.WmTestServer;
import com.torvetra.ads.data.bean.AdInfo;
import com.torvetra.network.AdStatistics;
import com.torvetra.torvetra_private_space.splash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import adserver.AdServer;

/** The program under Robolectric (README): -Dtarget=package/class -Dposition=1|2 [-Dscreenshot=file]. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashRun {
    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        AdServer server = WmTestServer.start("app.json");
        AdStatistics.reportUrl = server.base() + "app/report";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // The target is a flattened component name, package/class; unflattenFromString also
        // accepts a class starting with a dot, relative to the package.
        Intent target = new Intent().setComponent(ComponentName.unflattenFromString(
                System.getProperty("target", "com.torvetra.launcher/.Launcher")));
        Intent next = AppTestHelper.launch(target, Integer.parseInt(System.getProperty("position", "1")));
        String shot = System.getProperty("screenshot", "target/ad-screen.png");
        // Only intents into this app's own package are followed. The first intent to another
        // package, or no intent at all, ends the loop.
        while (next != null && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
            AdInfo adInfo = next.getParcelableExtra("adInfo");
            System.out.println("screen: " + next.getComponent().getClassName()
                    + (adInfo == null ? "" : " (ad " + adInfo.getId() + ", platform " + adInfo.getPlatform() + ")"));
            // The unchecked cast treats the class named by the intent as an Activity, and setup
            // runs it up to resume.
            Activity activity = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            // Up to 300 steps of 100 ms of looper time, about 30 seconds in all, wait for the
            // screen to start its next intent. The 20 ms real sleep per step gives work on other
            // threads time to finish.
            for (int i = 0; i < 300 && (next = shadowOf(app).getNextStartedActivity()) == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                View skip = activity.findViewById(R.id.skip_view);
                if (shot != null && skip != null && skip.getVisibility() == View.VISIBLE) {
                    View root = activity.getWindow().getDecorView();
                    // NATIVE graphics mode makes drawing the decor view onto this bitmap produce
                    // real pixels.
                    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    root.draw(new Canvas(bitmap));
                    try (FileOutputStream out = new FileOutputStream(shot)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("screenshot: " + shot);
                    // Clearing shot means only the first screen with a visible skip view is saved.
                    shot = null;
                }
            }
        }
        // The half-second pause lets the last reports reach the server before the received list is
        // printed.
        Thread.sleep(500);
        for (String line : server.received())
            System.out.println("received: " + line);
        System.out.println("final intent: " + (next == null ? null : next.toUri(0)));
        server.stop();
    }
}
