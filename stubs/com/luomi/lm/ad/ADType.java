// Stand-in for the Luomi SDK's ADType: the ad types asked for.
package com.luomi.lm.ad;

public enum ADType {
    FULL_SCREEN
}
