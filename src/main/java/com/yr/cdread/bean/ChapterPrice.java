/*
 * Gson model of a chapter's price in book coins; fields missing from the reply read as 0, discount
 * included.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 章节价格
 */
public class ChapterPrice {

    @SerializedName("real_price")
    private int realPrice;//折后价格（书币）

    @SerializedName("price")
    private int price;//原价（书币）

    @SerializedName("discount")
    private float discount;//折扣，1 为不打折

    public int getRealPrice() {
        return realPrice;
    }

    public int getPrice() {
        return price;
    }

    public float getDiscount() {
        return discount;
    }
}
