/*
 * Holds the VIP index response: a list of banner books and a list of mall groups, filled by Gson.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.data.MallGroup;

import java.util.List;

public class VipIndexResult {

    /**
     * With no annotation, this is filled from the JSON key "banner".
     */
    private List<BookInfo> banner;

    /**
     * The singular key "group" fills the plural field groups.
     */
    @SerializedName(value = "group")
    private List<MallGroup> groups;

    public List<BookInfo> getBanner() {
        return banner;
    }

    public void setBanner(List<BookInfo> banner) {
        this.banner = banner;
    }

    public List<MallGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<MallGroup> groups) {
        this.groups = groups;
    }
}
