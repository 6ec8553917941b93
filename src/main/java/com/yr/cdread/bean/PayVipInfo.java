/*
 * Describes one purchasable VIP or recharge option, with every amount kept as the string the
 * server sent. Helper methods turn these strings into values the UI can use, and each falls back
 * to a fixed default instead of throwing. Fields without @SerializedName (id, name, discount, day)
 * are read from JSON keys of the same name, so renaming them changes parsing.
 */
package com.yr.cdread.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * VIP 支付选项
 */
public class PayVipInfo implements Serializable {

    private int id;//ID

    private String name;//名字

    /**
     * Prices are strings, so they are never rounded or validated here, and any arithmetic is done
     * by the caller.
     */
    @SerializedName(value = "money")
    private String money;//支付

    @SerializedName(value = "daily_price")
    private String dayMoney;//每日价格

    private String discount;//折扣字符串信息

    private String day;//天数

    @SerializedName(value = "preferential_name")
    private String preferentialName;//优惠活动名称

    @SerializedName(value = "preferential_money")
    private String preferentialMoney;//优惠金额

    @SerializedName(value = "gift_book_money")
    private String giftBookMoney;//赠送金额

    @SerializedName(value = "book_money")
    private String bookMoney;//获得金额

    @SerializedName(value = "fake_money")
    private String originMoney;//原价

    @SerializedName(value = "first")
    private String first;//是否为首冲优惠

    @SerializedName(value = "fake_book_money")
    private String fakeBookMoney;

    /**
     * A bare number string. getChoosePercent appends the percent sign.
     */
    @SerializedName(value = "choose")
    private String choose;//充值优惠百分比

    /**
     * The raw flag. Use isRecommend() for the boolean check.
     */
    @SerializedName(value = "isrecommend")
    private String isRecommend;//是否推荐，"1" 为推荐

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDayMoney() {
        return dayMoney;
    }

    public void setDayMoney(String dayMoney) {
        this.dayMoney = dayMoney;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getPreferentialName() {
        return preferentialName;
    }

    public void setPreferentialName(String preferentialName) {
        this.preferentialName = preferentialName;
    }

    public String getPreferentialMoney() {
        return preferentialMoney;
    }

    public void setPreferentialMoney(String preferentialMoney) {
        this.preferentialMoney = preferentialMoney;
    }

    public String getGiftBookMoney() {
        return giftBookMoney;
    }

    public void setGiftBookMoney(String giftBookMoney) {
        this.giftBookMoney = giftBookMoney;
    }

    public String getBookMoney() {
        return bookMoney;
    }

    public void setBookMoney(String bookMoney) {
        this.bookMoney = bookMoney;
    }

    public String getOriginMoney() {
        return originMoney;
    }

    public void setOriginMoney(String originMoney) {
        this.originMoney = originMoney;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getFakeBookMoney() {
        return fakeBookMoney;
    }

    public void setFakeBookMoney(String fakeBookMoney) {
        this.fakeBookMoney = fakeBookMoney;
    }

    public String getChoose() {
        return choose;
    }

    public void setChoose(String choose) {
        this.choose = choose;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    /**
     * Compares with the literal on the left, so a null flag simply gives false. For example, "1"
     * gives true, while "0", "true" or null give false.
     */
    public boolean isRecommend() {
        return "1".equals(isRecommend);
    }

    /**
     * Never returns null: "20" gives "20%", and null or "" gives "0%". Any other text is passed
     * through unchecked, so "abc" gives "abc%".
     */
    @NonNull
    public String getChoosePercent() {
        return TextUtils.isEmpty(choose) ? "0%" : choose + "%";
    }

    /**
     * Integer.parseInt throws NumberFormatException on null, blank, decimal or out-of-range text,
     * and each of those becomes 0. So "500" gives 500, while "12.5" or null give 0.
     */
    public int getFakeBookMoneyInInt() {
        try {
            return Integer.parseInt(fakeBookMoney);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same fallback as above: "300" gives 300, while a missing or non-integer bookMoney gives 0.
     */
    public int getBookMoneyInInt() {
        try {
            return Integer.parseInt(bookMoney);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
