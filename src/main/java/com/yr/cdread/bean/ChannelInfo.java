/*
 * Gson-mapped channel record: an int id, two name strings, an array of novel ids, a status and a
 * show count. Missing keys leave numbers at 0 and references null.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;

public class ChannelInfo {
    /**
     * The same constant names the JSON key for showNum below, so any code that uses this key stays
     * in step with the field mapping.
     */
    public static final String SHOW_NUM_KEY = "show_num";
    @SerializedName("id")
    private int id;
    @SerializedName("channel_cn")
    private String channelCn;
    @SerializedName("channel_en")
    private String channelEn;
    /**
     * Novel ids are held as strings. A missing key leaves this array null rather than empty.
     */
    @SerializedName("novel")
    private String[] novelIds;
    @SerializedName("status")
    private int status;
    @SerializedName(SHOW_NUM_KEY)
    private int showNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannelCn() {
        return channelCn;
    }

    public void setChannelCn(String channelCn) {
        this.channelCn = channelCn;
    }

    public String getChannelEn() {
        return channelEn;
    }

    public void setChannelEn(String channelEn) {
        this.channelEn = channelEn;
    }

    public String[] getNovelIds() {
        return novelIds;
    }

    public void setNovelIds(String[] novelIds) {
        this.novelIds = novelIds;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getShowNum() {
        return showNum;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }
}
