// Stand-in for the InMobi SDK's request status, InMobiAdRequestStatus: why a load failed.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String status;

    InMobiAdRequestStatus(String status) {
        this.status = status;
    }

    /** The status. */
    public String getStatusCode() {
        // This is free text here, while InMobi's getStatusCode returns a StatusCode enum value.
        return status;
    }
}
