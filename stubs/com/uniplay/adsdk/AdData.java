// Stand-in for the Uniplay SDK's ad data: the URL of the ad's image.
package com.uniplay.adsdk;

public class AdData {
    private final String imageUrl;

    AdData(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The image URL. */
    public String getImageUrl() {
        return imageUrl;
    }
}
