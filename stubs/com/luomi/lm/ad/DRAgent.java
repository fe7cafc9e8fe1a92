// Stand-in for the Luomi SDK's DRAgent: hands a placeholder view (a solid shape with the platform's name) to the
// callback on the main thread; a click on it calls onClick; fails through onError when no ad type is given.
package com.luomi.lm.ad;

import android.content.Context;

import standin.Placeholder;

public class DRAgent {
    private static DRAgent instance;

    public static synchronized DRAgent getInstance() {
        if (instance == null) {
            instance = new DRAgent();
        }
        return instance;
    }

    /** Asks for an ad of the given type; the callback gets its view. */
    public void getOpenView(final Context context, final ADType type, boolean flag, final IAdSuccessBack back) {
        Placeholder.post(() -> {
            if (type == null) {
                back.onError("no ad type");
                return;
            }
            back.OnSuccess(type.name());
            back.OnLoadAd(Placeholder.view(context, "Luomi", 0xFF00695C, v -> back.onClick(type.name())));
        });
    }
}
