// Stand-in for the Oneway SDK's OnewaySdk: keeps the placement id that OWRewardedAd's stand-in checks.
package mobi.oneway.sdk;

import android.content.Context;

public class OnewaySdk {
    static String placementId;

    /** Configures the SDK with the placement id. */
    public static void configure(Context context, String id) {
        placementId = id;
    }
}
