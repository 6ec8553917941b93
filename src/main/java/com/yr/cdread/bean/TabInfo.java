/*
 * Describes one home-page tab: a web URL, an image, a name, a position and three display flags,
 * each read from JSON as strings. Helper methods turn the string flags into booleans and the
 * position into an int, and each falls back to false or 0 instead of failing. Three flags accept
 * two possible JSON key names each, so the same bean parses both spellings of the server's fields.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 栏目相关
 */
public class TabInfo implements Serializable {

    @SerializedName(value = "url")
    private String h5Url;

    @SerializedName(value = "image")
    private String imageUrl;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "position")
    private String position;

    /**
     * Gson fills this from either "full_screen" or "is_full_screen". The same two-key scheme
     * applies to the next two flags.
     */
    @SerializedName(value = "full_screen", alternate = "is_full_screen")
    private String fullScreen;

    @SerializedName(value = "open_new_page", alternate = "is_activity_open")
    private String openNewPage;

    @SerializedName(value = "show_title", alternate = "is_show_title")
    private String showTitle;

    /**
     * Unlike the other fields, type is an int, so a non-numeric JSON value here would make parsing
     * fail.
     */
    @SerializedName(value = "type")
    private int type;

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(String fullScreen) {
        this.fullScreen = fullScreen;
    }

    public String getOpenNewPage() {
        return openNewPage;
    }

    public void setOpenNewPage(String openNewPage) {
        this.openNewPage = openNewPage;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * Catches every Exception, not just NumberFormatException: "3" gives 3, while null, "" or
     * "top" give 0. A real position 0 therefore cannot be told apart from a bad one.
     */
    public int getPositionInInt() {
        try {
            return Integer.parseInt(position);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The flag is true only for the exact string "1". Null, "0" or "true" all give false.
     */
    public boolean isFullScreen() {
        return "1".equals(fullScreen);
    }

    public boolean isOpenNewPage() {
        return "1".equals(openNewPage);
    }

    public boolean isShowTitle() {
        return "1".equals(showTitle);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
