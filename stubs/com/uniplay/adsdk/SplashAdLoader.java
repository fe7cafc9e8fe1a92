// Stand-in for the Uniplay SDK's splash ad loader: draws a placeholder image (a solid shape with the
// platform's name) and hands its URL to the listener on the main thread; fails when the app id is empty.
package com.uniplay.adsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import standin.Placeholder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SplashAdLoader {
    private static final String TAG = "Uniplay";
    private static SplashAdLoader instance;
    private Context context;
    private String appId;
    private SplashAdListener listener;
    private int width = 640;
    private int height = 960;

    /** The loader (one per process). */
    public static synchronized SplashAdLoader getInstance() {
        if (instance == null) {
            instance = new SplashAdLoader();
        }
        return instance;
    }

    /** Sets the app id and the listener for the next load. */
    public void init(Context context, String appId, SplashAdListener listener) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.listener = listener;
    }

    /** Size of the ad image in pixels. */
    public void setAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Loads an ad: the listener gets the image URL, or the failure. */
    public void loadAd() {
        final SplashAdListener l = listener;
        final String id = appId;
        final Context ctx = context;
        Placeholder.post(() -> {
            if (TextUtils.isEmpty(id)) {
                l.onAdFailed("app id is empty");
                return;
            }
            try {
                l.onAdLoaded("ok", new AdData(drawPlaceholder(ctx)));
            } catch (IOException ex) {
                l.onAdFailed(ex.toString());
            }
        });
    }

    /** Impression report: the stand-in has no server, it logs it. */
    public void reportImpression() {
        Log.d(TAG, "impression " + appId);
    }

    /** Click-through: the stand-in has no landing page, it logs it. */
    public void clickAd(Context context) {
        Log.d(TAG, "click " + appId);
    }

    private String drawPlaceholder(Context ctx) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFB9560F);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(width / 8f);
        canvas.drawText("Uniplay", width / 2f, height / 2f, paint);
        File file = new File(ctx.getCacheDir(), "uniplay_ad.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }
}
