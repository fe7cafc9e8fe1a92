/*
 * Entry point of the HTTP helper: one lazily created singleton owns a shared OkHttpClient with
 * 10-second connect, read and write timeouts, plus a main-thread Handler. The static get,
 * postString and postByte methods hand out builders. Their RequestCall.execute builds the okhttp
 * Call and passes it back here, where it is enqueued. The Callback parses the body on OkHttp's
 * worker thread, and the outcome is posted to the main thread as exactly one onError or
 * onResponse.
 */
package com.talnobex.allmodules.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.talnobex.allmodules.okhttp.builder.GetBuilder;
import com.talnobex.allmodules.okhttp.builder.PostByteBuilder;
import com.talnobex.allmodules.okhttp.builder.PostStringBuilder;
import com.talnobex.allmodules.okhttp.callback.Callback;
import com.talnobex.allmodules.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 网络请求入口：一个 OkHttpClient，解析在后台线程，结果回到主线程
 */
public class OkHttpUtils {
    public static final long DEFAULT_MILLISECONDS = 10_000L;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .build();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PostByteBuilder postByte() {
        return new PostByteBuilder();
    }

    public void execute(final RequestCall requestCall, final Callback callback) {
        // RequestCall.buildCall must already have run, since getCall() returns null before it;
        // RequestCall.execute guarantees this order.
        final int id = requestCall.getOkHttpRequest().getId();
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status is reported as an IOException carrying the code, e.g.
                    // "request failed , reponse's code is : 404", and the body is never parsed.
                    if (!response.isSuccessful()) {
                        sendFailResultCallback(call, new IOException("request failed , reponse's code is : " + response.code()), callback, id);
                        return;
                    }
                    // Parsing runs here, off the main thread; if it throws, the catch turns the
                    // exception into onError, so a callback never receives both results.
                    Object o = callback.parseNetworkResponse(response, id);
                    sendSuccessResultCallback(o, callback, id);
                } catch (Exception e) {
                    sendFailResultCallback(call, e, callback, id);
                } finally {
                    // The body is closed even after parsing has consumed it, which releases the
                    // connection in every outcome.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    public void sendFailResultCallback(final Call call, final Exception e, final Callback callback, final int id) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    public void sendSuccessResultCallback(final Object object, final Callback callback, final int id) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object, id);
            }
        });
    }
}
