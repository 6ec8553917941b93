// Stand-in for UMeng's SHARE_MEDIA (share and sign-in SDK, not served): the platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only three values; UMeng's enum also lists other platforms.
     */
    QQ, WEIXIN, SINA
}
