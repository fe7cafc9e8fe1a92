// Stand-in for the iFlytek SDK's IFLYAdListener: the banner and interstitial callbacks.
package com.iflytek.voiceads;

public interface IFLYAdListener {
    void onAdReceive();

    void onAdFailed(AdError error);

    void onAdExposure();

    void onAdClick();

    void onAdClose();

    void onConfirm();

    void onCancel();
}
