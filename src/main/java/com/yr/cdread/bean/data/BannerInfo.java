package com.yr.cdread.bean.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 轮播图：jump_type "1" 书籍，"2" 书单，"3" 分类，"4" H5，"-1" 广告位
 */
public class BannerInfo implements Serializable {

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

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpId() {
        return jumpId;
    }

    public void setJumpId(String jumpId) {
        this.jumpId = jumpId;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getJumpCover() {
        return jumpCover;
    }

    public void setJumpCover(String jumpCover) {
        this.jumpCover = jumpCover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
