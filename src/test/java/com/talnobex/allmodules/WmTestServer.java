/*
 * Starts an AdServer on a free port from a JSON resource under /slots/ and rewrites the static
 * endpoint fields of Constant and IFLYNativeAd to point at it. Subclasses pass a slots file name;
 * JUnit then runs start before each test and stop after it. Test listeners append tags to the
 * shared events list. got and await let a test wait for and check both callbacks and the request
 * lines the server recorded.
 */
package com.talnobex.allmodules;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.iflytek.voiceads.IFLYNativeAd;
import com.talnobex.allmodules.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Test helper: the ad-server stand-in on a free port, with every Constant URL pointed at it.
 * As a base class, the WM SDK tests' set-up: the server on the test's slots file, a host Activity
 * showing a FrameLayout container, and the events the test's listener records.
 */
public abstract class WmTestServer {
    private final String slots;
    protected AdServer server;
    protected Activity activity;
    protected FrameLayout container;
    /**
     * JUnit creates a new test instance for every test method, so this list starts empty in each
     * test.
     */
    protected final List<String> events = new ArrayList<>();

    protected WmTestServer(String slotsResourceName) {
        slots = slotsResourceName;
    }

    @Before
    public void startServerAndActivity() {
        server = start(slots);
        // setup() drives the activity through its lifecycle so it has a window before the
        // container is set as its content.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void stopServer() {
        // Tests that overwrite Constant fields need no cleanup, because the next start rewrites
        // every field they change.
        server.stop();
    }

    /** Whether the server received a request line starting with prefix. */
    protected boolean got(String prefix) {
        return server.received().stream().anyMatch(l -> l.startsWith(prefix));
    }

    public static AdServer start(String slotsResourceName) {
        // A missing resource yields a null stream; readAllBytes then throws, and the catch below
        // turns that into an IllegalStateException.
        try (InputStream in = WmTestServer.class.getResourceAsStream("/slots/" + slotsResourceName)) {
            AdServer server = new AdServer(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Port 0 asks the system for any free port; base() then includes the chosen port.
            server.start(0);
            String base = server.base();
            Constant.baseApi = base;
            // The trailing "?" lets callers append query parameters directly, which produces
            // request lines such as "GET /wm/report/request?adslotId=…".
            Constant.getConfig = base + "wm/config?";
            Constant.NetworkAddress = base + "wm/ip";
            Constant.getRequestReport = base + "wm/report/request?";
            Constant.getShowReport = base + "wm/report/show/";
            Constant.getClickReport = base + "wm/report/click/";
            Constant.exceptionReport = base + "wm/exception";
            IFLYNativeAd.imageBase = base + "files/";
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until cond holds; fails after 10 s. */
    public static void await(BooleanSupplier cond) {
        // The timeout uses wall-clock time because network replies arrive on other threads. Each
        // pass runs whatever those threads posted to the main looper, then sleeps 20 ms.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
