// Stand-in for the Yumi SDK's splash listener: failed, shown, clicked, closed.
package com.yumi.android.sdk.ads.self.b.d;

public interface SplashAdListener {
    /** The load failed. */
    void onAdFailed(String error);

    /** The ad is shown. */
    void onAdShown();

    /** The ad was clicked. */
    void onAdClicked();

    /** The ad closed (its time is over). */
    void onAdClosed();
}
