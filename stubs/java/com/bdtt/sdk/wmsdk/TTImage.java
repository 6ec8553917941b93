// Stand-in for the TT ad SDK's TTImage (ad service, not served; not rebuilt): an ad image URL.
package com.bdtt.sdk.wmsdk;

public class TTImage {
    private final String imageUrl;

    TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
