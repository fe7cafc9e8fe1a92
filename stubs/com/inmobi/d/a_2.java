// Stand-in for the InMobi SDK's init class (obfuscated `com.inmobi.d.a`): takes the account id; the stand-in
// needs nothing from it and logs it.
package com.inmobi.d;

import android.content.Context;
import android.util.Log;

public class a_2 {
    /** Initialises the SDK with the account id. */
    public static void a(Context context, String accountId) {
        Log.d("InMobi", "init " + accountId);
    }
}
