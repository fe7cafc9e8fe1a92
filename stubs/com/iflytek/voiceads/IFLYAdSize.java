// Stand-in for the iFlytek SDK's IFLYAdSize: the ad formats.
package com.iflytek.voiceads;

public enum IFLYAdSize {
    BANNER,
    INTERSTITIAL
}
