// Stand-in for the Baidu SDK's native loader (obfuscated a): loads native ad data made from its own fields (no images).
package com.baidu.a.a;

import android.content.Context;

import standin.Placeholder;

import java.util.Collections;
import java.util.List;

public class a_2 {

    private final String posId;
    private final a_3 listener;

    public a_2(Context context, String posId, a_3 listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** Makes the request: on the main thread onNativeFail when the placement id is empty, else onNativeLoad with one ad. */
    public void a(final f parameters) {
        Placeholder.post(() -> {
            String error = Placeholder.check("Baidu", posId);
            if (error != null) {
                listener.onNativeFail(new d(error));
                return;
            }
            e ad = new e("Baidu", "Baidu ad (type " + parameters.type + ") for " + posId);
            listener.onNativeLoad(Collections.singletonList(ad));
        });
    }

    public interface a_3 {

        void onNativeFail(d error);

        void onNativeLoad(List<e> ads);
    }
}
