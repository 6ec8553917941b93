// Stand-in for XBanner's SimpleBannerInfo (banner library, not served): one banner item.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();

    public String getXBannerTitle() {
        return null;
    }
}
