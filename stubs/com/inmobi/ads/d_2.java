// Stand-in for the InMobi SDK's request status (obfuscated `d`): why a load failed.
package com.inmobi.ads;

public class d_2 {
    private final String status;

    d_2(String status) {
        this.status = status;
    }

    /** The status. */
    public String b() {
        return status;
    }
}
