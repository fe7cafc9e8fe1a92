/*
 * Builds a GET request from the report base URL plus a query and sends it asynchronously on one
 * shared OkHttpClient; failures are only logged and responses are closed unread.
 */
package com.torvetra.network;

import com.torvetra.application.SplashApplication;
import com.torvetra.torvetra_private_space.splash.R;
import com.torvetra.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the ad events to the report URL (R.string.report_url) in the background.
 */
public class AdStatistics {
    // Read from R.string.report_url on first use
    public static String reportUrl;
    private static final OkHttpClient client = new OkHttpClient();

    public static void reportAdEvent(int id, int event) {
        // Example: id 12 and event 3 request reportUrl followed by "?id=12&event=3".
        report("?id=" + id + "&event=" + event);
    }

    public static void reportEvent(int event) {
        report("?event=" + event);
    }

    private static void report(String query) {
        // Needs SplashApplication.onCreate to have run, since the URL is read through its context.
        if (reportUrl == null)
            reportUrl = SplashApplication.getContext().getString(R.string.report_url);
        Request request = new Request.Builder().url(reportUrl + query).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.log("report failed " + call.request().url() + " " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing releases the connection back to the client's pool.
                response.close();
            }
        });
    }
}
