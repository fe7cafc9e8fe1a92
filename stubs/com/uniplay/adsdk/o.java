// Stand-in for the Uniplay SDK's ad data (obfuscated `o`): the URL of the ad's image.
package com.uniplay.adsdk;

public class o {
    private final String imageUrl;

    o(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The image URL. */
    public String a() {
        return imageUrl;
    }
}
