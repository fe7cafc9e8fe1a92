// Stand-in for the Baidu SDK's native error (obfuscated d): why a native request failed.
package com.baidu.a.a;

public class d {

    private final String reason;

    d(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return reason;
    }
}
