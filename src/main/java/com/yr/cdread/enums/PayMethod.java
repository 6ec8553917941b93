/*
 * Lists three payment methods, each with a display name and a numeric id.
 */
package com.yr.cdread.enums;

public enum PayMethod {

    ZFB("支付宝", 2),
    WECHAT("微信", 1),
    BOOK_MONEY("书币", 3);

    public final String name;

    public final int id;

    PayMethod(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
