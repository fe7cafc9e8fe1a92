// Stand-in for the Yumi SDK's splash listener (obfuscated `b`): failed, shown, clicked, closed.
package com.yumi.android.sdk.ads.self.b.d;

public interface b_2 {
    /** The load failed. */
    void a(String error);

    /** The ad is shown. */
    void b();

    /** The ad was clicked. */
    void k();

    /** The ad closed (its time is over). */
    void a_();
}
