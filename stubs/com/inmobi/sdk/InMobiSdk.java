// Stand-in for the InMobi SDK's init class, InMobiSdk: takes the account id; the stand-in
// needs nothing from it and logs it.
package com.inmobi.sdk;

import android.content.Context;
import android.util.Log;

public class InMobiSdk {
    /** Initialises the SDK with the account id. */
    public static void init(Context context, String accountId) {
        // Only logs the account id, unlike the InMobi SDK, whose init sets the SDK up for that
        // account.
        Log.d("InMobi", "init " + accountId);
    }
}
