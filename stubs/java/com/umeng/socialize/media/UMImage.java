// Stand-in for UMeng's UMImage (share SDK, not served): the thumbnail URL of a shared page.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
