/*
 * Carries the server's payment switches as plain ints and one message string, filled by Gson under
 * snake_case keys. No value is checked or converted here, so callers interpret the numbers
 * themselves, and an absent key leaves an int at 0 and the string null.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付相关
 */
public class PayInfo implements Serializable {

    /**
     * These flags are ints rather than booleans, so a JSON true/false here would fail to parse.
     */
    @SerializedName( "is_weixin_pay")
    private int isWeixinPay;//是否使用微信支付

    @SerializedName( "is_ali_pay")
    private int isAliPay;//是否使用支付宝支付

    /**
     * Kept as a raw int code. Its meaning is decided by the calling code, not here.
     */
    @SerializedName( "default_pay")
    private int defaultPay;//默认支付方式

    @SerializedName( "is_book_money_pay")
    private int isBookMoneyPay;//是否使用书币余额支付

    @SerializedName( "auto_pay_chapter")
    private int autoPayChapter;//是否开启自动购买章节

    /**
     * The Java name differs from the key: Gson fills it from "feedback_message", not "message".
     */
    @SerializedName( "feedback_message")
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIsWeixinPay() {
        return isWeixinPay;
    }

    public void setIsWeixinPay(int isWeixinPay) {
        this.isWeixinPay = isWeixinPay;
    }

    public int getIsAliPay() {
        return isAliPay;
    }

    public void setIsAliPay(int isAliPay) {
        this.isAliPay = isAliPay;
    }

    public int getDefaultPay() {
        return defaultPay;
    }

    public void setDefaultPay(int defaultPay) {
        this.defaultPay = defaultPay;
    }

    public int getIsBookMoneyPay() {
        return isBookMoneyPay;
    }

    public void setIsBookMoneyPay(int isBookMoneyPay) {
        this.isBookMoneyPay = isBookMoneyPay;
    }

    public int getAutoPayChapter() {
        return autoPayChapter;
    }

    public void setAutoPayChapter(int autoPayChapter) {
        this.autoPayChapter = autoPayChapter;
    }
}
