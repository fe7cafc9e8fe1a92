// Stand-in for the Baidu SDK's native ad (obfuscated e): the data of one native ad that a_2 loads.
package com.baidu.a.a;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** One ad: a title and text, no image; impressions and clicks need no work here. */
public class e {

    private final String title;
    private final String description;

    e(String title, String description) {
        this.title = title;
        this.description = description;
    }

    /** Title. */
    public String a() {
        return title;
    }

    /** Description. */
    public String b() {
        return description;
    }

    /** Icon URL. */
    public String c() {
        return null;
    }

    /** Image URL. */
    public String d() {
        return null;
    }

    /** Image URLs. */
    public List<String> e() {
        return Collections.emptyList();
    }

    /** Records that the ad was shown in view. */
    public void a(View view) {
    }

    /** Handles a click on view. */
    public void b(View view) {
    }
}
