// Stand-in for the Baidu SDK's native ad (obfuscated e): the data of one native ad that a_2 loads.
package com.baidu.a.a;

import android.view.View;

import java.util.List;

public interface e {

    /** Title. */
    String a();

    /** Description. */
    String b();

    /** Icon URL. */
    String c();

    /** Image URL. */
    String d();

    /** Image URLs. */
    List<String> e();

    /** Records that the ad was shown in view. */
    void a(View view);

    /** Handles a click on view. */
    void b(View view);
}
