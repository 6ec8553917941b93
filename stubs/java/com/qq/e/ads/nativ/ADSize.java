// Stand-in for the GDT ad SDK's ADSize (ad service, not served; not rebuilt): ad size in dp.
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
