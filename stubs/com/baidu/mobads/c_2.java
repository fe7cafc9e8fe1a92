// Stand-in for the Baidu SDK's banner view (obfuscated c): shows the placeholder inside itself and calls its listener.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;

public class c_2 extends FrameLayout {

    private final String posId;
    private d_2 listener;

    /** Sets the app id of the Baidu requests; the stand-in's placeholders need none. */
    public static void a(Context context, String appId) {
    }

    public c_2(Context context, String posId) {
        super(context);
        this.posId = posId;
    }

    /** Setting the listener loads the banner: on the main thread onAdFailed, or the placeholder, onAdReady, onAdShow. */
    public void setListener(d_2 listener) {
        this.listener = listener;
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (c_2.this.listener == null) {
                    return;
                }
                String error = Placeholder.check(posId);
                if (error != null) {
                    c_2.this.listener.onAdFailed(error);
                    return;
                }
                removeAllViews();
                addView(Placeholder.view(getContext(), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (c_2.this.listener != null) {
                            c_2.this.listener.onAdClick(new JSONObject());
                        }
                    }
                }));
                c_2.this.listener.onAdReady(c_2.this);
                c_2.this.listener.onAdShow(new JSONObject());
            }
        });
    }

    /** Destroys the banner: empties it; no callback follows. */
    public void a() {
        removeAllViews();
        listener = null;
    }
}
