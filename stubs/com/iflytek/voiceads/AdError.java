// Stand-in for the iFlytek SDK's AdError: a failure's code and text.
package com.iflytek.voiceads;

public class AdError {
    private final int errorCode;
    private final String message;

    AdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorDescription() {
        return message;
    }
}
