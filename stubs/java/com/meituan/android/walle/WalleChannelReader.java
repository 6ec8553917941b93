// Stand-in for Walle's WalleChannelReader (not served by any registry). No APK signing block is
// read here: it answers as for an app packed without a channel, so callers take their fallback.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
