// Stand-in for the GDT SDK's NativeExpressADView: one express ad; render() fills it with the placeholder.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import standin.Placeholder;

public class NativeExpressADView extends FrameLayout {

    private NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        float dp = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams(size.width > 0 ? (int) (size.width * dp) : size.width,
                size.height > 0 ? (int) (size.height * dp) : size.height));
    }

    /** Puts the placeholder in this view, then on the main thread calls onRenderSuccess and onADExposure. */
    public void render() {
        if (listener == null) {
            return;
        }
        removeAllViews();
        addView(Placeholder.view(getContext(), "GDT", 0xFF128C46, v -> {
            if (listener != null) {
                listener.onADClicked(this);
            }
        }));
        // Rendering here never fails, so onRenderFail is never called, unlike GDT, which reports a
        // failed render through it.
        Placeholder.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(this);
                listener.onADExposure(this);
            }
        });
    }

    /** Empties the view; no callback follows. */
    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
