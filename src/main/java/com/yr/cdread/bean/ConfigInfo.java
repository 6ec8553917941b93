/*
 * Holds the app's configuration response as a tree of nested beans that Gson fills from JSON, with
 * each field bound to its JSON key by @SerializedName rather than by the Java name. Accessors only
 * read or replace whole references, so a list handed in by a setter or returned by a getter is the
 * same object the bean holds. Any key missing from the JSON leaves its field null, so callers must
 * null-check before use. Because the class is Serializable, every nested type it holds must be
 * serializable too for Java serialization of the whole tree to succeed.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 用户配置信息
 */

public class ConfigInfo implements Serializable {

    /**
     * Gson reads this from the "app_version" key. Renaming the Java field is harmless, but
     * changing the annotation value breaks parsing.
     */
    @SerializedName(value = "app_version")
    private VersionInfo updateInfo;//版本更新信息

    @SerializedName(value = "user_info")
    private UserInfo userInfo;//用户信息

    @SerializedName(value = "pay_setting")
    private PayInfo paySetting;//支付相关设置

    /**
     * This list and the two after it share the PayVipInfo type and differ only by the JSON key
     * that fills them.
     */
    @SerializedName(value = "vip_list")
    private List<PayVipInfo> vipRules;//VIP 规则

    @SerializedName(value = "recharge_list")
    private List<PayVipInfo> recharges;//充值规则

    @SerializedName(value = "recharge_first_list")
    private List<PayVipInfo> firstRecharges;//首充相关

    @SerializedName(value = "ad_control")
    private AdConfigInfo adConfigInfo;//广告相关设置

    @SerializedName(value = "middle_tab_web")
    private List<TabInfo> tabInfos;//首页栏目信息

    /**
     * Kept as plain strings. Nothing here parses or checks their contents.
     */
    @SerializedName(value = "novel_pay_list")
    private List<String> novelPayList;

    /**
     * A second UserInfo taken from "vip_info", which is separate from userInfo and may be null
     * when userInfo is not.
     */
    @SerializedName(value = "vip_info")
    private UserInfo vipInfo;

    /**
     * Kept as the raw string from the JSON, with no parsing or default.
     */
    @SerializedName(value = "sex_show")
    private String sexShow;//性别相关

    public VersionInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(VersionInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public PayInfo getPaySetting() {
        return paySetting;
    }

    public void setPaySetting(PayInfo paySetting) {
        this.paySetting = paySetting;
    }

    public List<PayVipInfo> getVipRules() {
        return vipRules;
    }

    public void setVipRules(List<PayVipInfo> vipRules) {
        this.vipRules = vipRules;
    }

    public AdConfigInfo getAdConfigInfo() {
        return adConfigInfo;
    }

    public void setAdConfigInfo(AdConfigInfo adConfigInfo) {
        this.adConfigInfo = adConfigInfo;
    }

    public List<TabInfo> getTabInfos() {
        return tabInfos;
    }

    public void setTabInfos(List<TabInfo> tabInfos) {
        this.tabInfos = tabInfos;
    }

    public List<String> getNovelPayList() {
        return novelPayList;
    }

    public void setNovelPayList(List<String> novelPayList) {
        this.novelPayList = novelPayList;
    }

    public UserInfo getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(UserInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    public List<PayVipInfo> getRecharges() {
        return recharges;
    }

    public void setRecharges(List<PayVipInfo> recharges) {
        this.recharges = recharges;
    }

    public String getSexShow() {
        return sexShow;
    }

    public void setSexShow(String sexShow) {
        this.sexShow = sexShow;
    }

    public List<PayVipInfo> getFirstRecharges() {
        return firstRecharges;
    }

    public void setFirstRecharges(List<PayVipInfo> firstRecharges) {
        this.firstRecharges = firstRecharges;
    }
}
