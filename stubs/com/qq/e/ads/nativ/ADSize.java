// Stand-in for the GDT SDK's native ADSize: the width and height (dp, or -1 full / -2 auto) of an express ad.
package com.qq.e.ads.nativ;

public class ADSize {

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
