/*
 * Receives the result of a native load: a list of ads or a failure message.
 */
package com.talnobex.common;

import java.util.List;

public interface WmNativeListener {

    void onNativepresent(List<NativeWmResponse> ads);

    void onNativeFail(String msg);

}
