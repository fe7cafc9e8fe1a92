// Stand-in for the Baidu SDK's native loader (obfuscated a): loads native ad data made from its own fields (no images).
package com.baidu.a.a;

import android.content.Context;
import android.view.View;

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
            listener.onNativeLoad(Collections.<e>singletonList(new Data(parameters.type)));
        });
    }

    /** One ad: a title and text, no image; impressions and clicks need no work here. */
    private class Data implements e {

        private final int type;

        Data(int type) {
            this.type = type;
        }

        @Override
        public String a() {
            return "Baidu";
        }

        @Override
        public String b() {
            return "Baidu ad (type " + type + ") for " + posId;
        }

        @Override
        public String c() {
            return null;
        }

        @Override
        public String d() {
            return null;
        }

        @Override
        public List<String> e() {
            return Collections.emptyList();
        }

        @Override
        public void a(View view) {
        }

        @Override
        public void b(View view) {
        }
    }

    public interface a_3 {

        void onNativeFail(d error);

        void onNativeLoad(List<e> ads);
    }
}
