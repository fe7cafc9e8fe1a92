// Stand-in for the iFlytek SDK's IFLYNativeListener: the native ad callbacks.
package com.iflytek.voiceads;

import java.util.List;

public interface IFLYNativeListener {
    void onADLoaded(List<NativeADDataRef> ads);

    void onAdFailed(AdError error);

    void onConfirm();

    void onCancel();
}
