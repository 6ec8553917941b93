// Stand-in for the TT ad SDK's TTFeedAd (ad service, not served; not rebuilt): a placeholder feed ad.
package com.bdtt.sdk.wmsdk;

public class TTFeedAd extends TTNativeAd {
    TTFeedAd(int imageWidth, int imageHeight) {
        super(imageWidth, imageHeight);
    }
}
