/*
 * Holds the user's account state from JSON: ids, VIP status and remaining days, coin balance,
 * mission ids and account-binding flags. Most members simply store values, and a few derive
 * results: an int coin balance, the VIP expiry date worked out from today, a sorted set of mission
 * ids built lazily from the list, and whether any account is bound. The mission set is shared
 * state and is filled once from missionList on the first call that finds the set empty.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {

    @SerializedName(value = "device_id")
    private String deviceId;

    @SerializedName(value = "uid")
    private int uId;//用户 id

    @SerializedName(value = "vip_type")
    private int vipType;//VIP 类型

    /**
     * The number of days remaining, counting today. getLeftInDate turns it into a calendar date.
     */
    @SerializedName(value = "left_day")
    private int left;//剩余天数

    @SerializedName(value = "login_status")
    private int loginStatus;//登录状态

    @SerializedName(value = "is_vip")
    private int isVip;  // 是否是vip

    @SerializedName(value = "nickname")
    private String userName;//用户昵称

    private String avatar;//用户头像

    /**
     * The balance is a string, and getSurplusCoinNumInInt gives its numeric form.
     */
    @SerializedName(value = "book_money")
    private String surplusCoinNum;//用户剩余书币

    @Expose
    private boolean isExit;

    @SerializedName(value = "mission_list")
    private List<Integer> missionList;//任务列表

    /**
     * The initializer runs through the implicit no-arg constructor, so the set starts empty, not
     * null.
     */
    private Set<Integer> messionSet = new TreeSet<>();//由 missionList 填充的有序任务集合

    @SerializedName(value = "can_first_recharge")
    private String canFirstRecharge;//是否可以享有首冲优惠

    @SerializedName(value = "is_qq")
    private String isQQ;//是否绑定 QQ

    @SerializedName(value = "is_wechat")
    private String isWeChat;//是否绑定微信

    @SerializedName(value = "is_weibo")
    private String isWeibo;//是否绑定微博

    @SerializedName(value = "is_mobile")
    private String isMobile;//是否绑定手机

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSurplusCoinNum() {
        return surplusCoinNum;
    }

    public void setSurplusCoinNum(String surplusCoinNum) {
        this.surplusCoinNum = surplusCoinNum;
    }

    /**
     * Any parse failure becomes 0: "120" gives 120, while null or "12.5" give 0.
     */
    public int getSurplusCoinNumInInt() {
        try {
            return Integer.parseInt(surplusCoinNum);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public boolean isExit() {
        return isExit;
    }

    public void setExit(boolean exit) {
        isExit = exit;
    }

    public List<Integer> getMissionList() {
        return missionList;
    }

    public void setMissionList(List<Integer> missionList) {
        this.missionList = missionList;
    }

    public String getCanFirstRecharge() {
        return canFirstRecharge;
    }

    public void setCanFirstRecharge(String canFirstRecharge) {
        this.canFirstRecharge = canFirstRecharge;
    }

    public Set<Integer> getMessionSet() {
        // The set is filled only while it is empty, so later changes to missionList are not
        // reflected once it holds anything. Given [3, 1, 3], the TreeSet holds {1, 3}, sorted with
        // duplicates removed.
        if(messionSet.isEmpty() && missionList != null && !missionList.isEmpty()) {
            messionSet.addAll(missionList);
        }
        // Returns the live set, so changes a caller makes to it persist and also stop the refill
        // above.
        return messionSet;
    }

    public String getLeftInDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        // Today counts as the first remaining day, so one day is subtracted. With left = 1 the
        // result is today, with left = 30 it is today plus 29 days, and a left of 0 or below also
        // gives today.
        int add = left > 0 ? left - 1: 0;
        calendar.add(Calendar.DAY_OF_YEAR, add);

        // The result uses the device's default time zone, so the same left value can give a
        // different date on a device set to another zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    public String getIsQQ() {
        return isQQ;
    }

    public void setIsQQ(String isQQ) {
        this.isQQ = isQQ;
    }

    public String getIsWeChat() {
        return isWeChat;
    }

    public void setIsWeChat(String isWeChat) {
        this.isWeChat = isWeChat;
    }

    public String getIsWeibo() {
        return isWeibo;
    }

    public void setIsWeibo(String isWeibo) {
        this.isWeibo = isWeibo;
    }

    public String getIsMobile() {
        return isMobile;
    }

    public void setIsMobile(String isMobile) {
        this.isMobile = isMobile;
    }

    public boolean hasBound() {
        // True if any one of the four binding flags is exactly "1". A null flag counts as not
        // bound rather than throwing.
        return "1".equals(isMobile) || "1".equals(isQQ) || "1".equals(isWeChat)|| "1".equals(isWeibo);
    }

}
