// Stand-in for the GDT SDK's NativeExpressAD: loads placeholder express ad views and calls the listener.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import standin.Placeholder;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {

    private final Context context;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    /** The placeholders play no video, so the option changes nothing. */
    public void setVideoOption(VideoOption videoOption) {
    }

    /** On the main thread: onNoAD when the placement id is empty, else onADLoaded with count unrendered views. */
    public void loadAD(final int count) {
        Placeholder.post(() -> {
            String error = Placeholder.check("GDT", posId);
            if (error != null) {
                listener.onNoAD(new AdError(-1, error));
                return;
            }
            List<NativeExpressADView> views = new ArrayList<NativeExpressADView>();
            for (int i = 0; i < count; i++) {
                views.add(new NativeExpressADView(context, size, listener));
            }
            listener.onADLoaded(views);
        });
    }

    public interface NativeExpressADListener {

        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        /** Only the adapter takes it; the app screen's older listener leaves it out. */
        default void onADCloseOverlay(NativeExpressADView view) {
        }
    }
}
