// Stand-in for the TT ad SDK's TTAdManager (ad service, not served; not rebuilt): hands out the
// placeholder ad loader.
package com.bdtt.sdk.wmsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    /**
     * The id is ignored here, while the SDK's manager keeps it.
     */
    public TTAdManager setAppId(String appId) {
        return this;
    }

    public TTAdManager setName(String name) {
        return this;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
