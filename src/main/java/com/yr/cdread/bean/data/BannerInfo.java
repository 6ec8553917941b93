/*
 * Serializable Gson model of one carousel item; every field, the jump type included, is a string
 * as sent, so the type is compared as text.
 */
package com.yr.cdread.bean.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 轮播图：jump_type "1" 书籍，"2" 书单，"3" 分类，"4" H5，"-1" 广告位
 */
public class BannerInfo implements Serializable {

    /**
     * Compared as text, so "1" and 1 are not the same value here.
     */
    @SerializedName("jump_type")
    private String jumpType;

    @SerializedName("jump_id")
    private String jumpId;

    @SerializedName("jump_url")
    private String jumpUrl;

    @SerializedName("jump_cover")
    private String jumpCover;

    @SerializedName("title")
    private String title;

    public String getJumpType() {
        return jumpType;
    }

    public String getJumpId() {
        return jumpId;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getJumpCover() {
        return jumpCover;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Title is the only field with a setter, so it can be replaced after parsing.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
