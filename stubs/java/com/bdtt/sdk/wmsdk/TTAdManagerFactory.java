// Stand-in for the TT ad SDK's TTAdManagerFactory (ad service, not served; not rebuilt).
package com.bdtt.sdk.wmsdk;

import android.content.Context;

public class TTAdManagerFactory {
    private static final TTAdManager INSTANCE = new TTAdManager();

    public static TTAdManager getInstance(Context context) {
        return INSTANCE;
    }
}
