/*
 * Read-only Gson model of a prepay order; every field, timestamp and sign included, is kept as the
 * string the server sent, so it can be passed on unchanged.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付预下单信息
 */
public class OrderInfo {

    @SerializedName("appid")
    private String appid;

    @SerializedName("partnerid")
    private String partnerid;

    @SerializedName("prepayid")
    private String prepayid;

    @SerializedName("noncestr")
    private String noncestr;

    /**
     * Kept as text, not a number, so no parsing or time zone is involved.
     */
    @SerializedName("timestamp")
    private String timestamp;

    /**
     * Stored as received; this class never computes or checks it.
     */
    @SerializedName("sign")
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
