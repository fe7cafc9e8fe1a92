// Stand-in for the GDT SDK's banner ADSize: the banner size constants.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
