/*
 * Read-only Gson model for one row of the recharge or spending history; amounts and dates stay as
 * server strings, so formatting is left to the display.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 充值/消费记录
 */
public class RechargeInfo {

    @SerializedName("money")
    private String money;//金额

    @SerializedName("pay_type")
    private String payType;//支付方式

    @SerializedName("date")
    private String date;//时间

    /**
     * The only numeric field; an absent chapter_num reads as 0.
     */
    @SerializedName("chapter_num")
    private int chapterNum;//购买章节数

    @SerializedName("novel_name")
    private String novelName;//书名

    /**
     * A string like money, not a number, so arithmetic on it needs parsing first.
     */
    @SerializedName("book_money")
    private String bookMoney;//书币

    @SerializedName("item_name")
    private String itemName;//项目名

    public String getMoney() {
        return money;
    }

    public String getPayType() {
        return payType;
    }

    public String getDate() {
        return date;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public String getNovelName() {
        return novelName;
    }

    public String getBookMoney() {
        return bookMoney;
    }

    public String getItemName() {
        return itemName;
    }
}
