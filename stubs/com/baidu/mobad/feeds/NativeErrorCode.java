// Stand-in for the Baidu SDK's native error, NativeErrorCode: why a native request failed.
package com.baidu.mobad.feeds;

public class NativeErrorCode {

    private final String reason;

    NativeErrorCode(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return reason;
    }
}
