/*
 * Holds the mall response's banner, type and group lists. The banner and type getters never return
 * null, while getGroups returns whatever was parsed, possibly null.
 */
package com.yr.cdread.bean.result;

import com.google.gson.annotations.SerializedName;
import com.yr.cdread.bean.data.BookInfoBanner;
import com.yr.cdread.bean.data.MallClassify;
import com.yr.cdread.bean.data.MallGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城全部数据
 *
 */
public class MallResult {
    @SerializedName("banner")
    private List<BookInfoBanner> bannerSet;
    @SerializedName("type")
    private List<MallClassify> typeSet;
    @SerializedName("group")
    private List<MallGroup> groups;

    /**
     * A missing banner key leaves the field null. The first call stores a new empty list here, so
     * later calls, and any edits made through them, use that same list.
     */
    public List<BookInfoBanner> getBanner() {
        if (bannerSet == null) {
            bannerSet = new ArrayList<>();
        }
        return bannerSet;
    }

    public void setBanner(List<BookInfoBanner> bannerSet) {
        this.bannerSet = bannerSet;
    }

    /**
     * Follows the same rule as getBanner: a null field is replaced once by a stored empty list.
     */
    public List<MallClassify> getType() {
        if (typeSet == null) {
            typeSet = new ArrayList<>();
        }
        return typeSet;
    }

    public void setType(List<MallClassify> typeSet) {
        this.typeSet = typeSet;
    }

    public List<MallGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<MallGroup> groups) {
        this.groups = groups;
    }
}
