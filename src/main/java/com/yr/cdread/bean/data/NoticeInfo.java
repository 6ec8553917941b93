/*
 * Notice model that Gson fills from the server and that is stored locally as a MessageInfo. The
 * read flag is kept only on the device and goes across through toMessageInfo.
 */
package com.yr.cdread.bean.data;

import com.google.gson.annotations.SerializedName;
import com.yr.cdread.dao.bean.MessageInfo;

/**
 * 公告消息；本地保存为 MessageInfo
 */
public class NoticeInfo {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;//标题

    @SerializedName("desc")
    private String desc;//内容

    @SerializedName("url")
    private String url;//详情链接

    @SerializedName("addtime")
    private String addtime;//发布时间

    /**
     * Without an annotation Gson fills this only from a key named read; otherwise it starts false
     * until set in code.
     */
    private boolean read;//本地已读标记

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The id as the local message key; a missing or non-numeric id gives 0.
     */
    public long getIdInLong() {
        // Example: "42" gives 42; null or "n42" gives 0, so every such notice maps to 0.
        try {
            return Long.parseLong(id);
        } catch (Exception e) {
            return 0L;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * The stored copy keeps the read flag as isRead "1" (read) or "0".
     */
    public MessageInfo toMessageInfo() {
        // Arguments go in the order id, title, body, link, time, read flag; a change to the
        // MessageInfo constructor's order must be matched here.
        return new MessageInfo(getIdInLong(), name, desc, url, addtime, read ? "1" : "0");
    }
}
