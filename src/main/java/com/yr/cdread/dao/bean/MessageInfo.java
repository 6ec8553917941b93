/*
 * Holds one notice kept on the device and turns it into the NoticeInfo used elsewhere; the read
 * state is stored as text and only becomes a boolean during that conversion.
 */
package com.yr.cdread.dao.bean;

import com.yr.cdread.bean.data.NoticeInfo;

/**
 * 本地保存的公告消息，isRead 为 "1" 时已读
 */
public class MessageInfo {

    private Long id;
    private String name;
    private String desc;
    private String url;
    private String addtime;
    /**
     * Any value other than the exact text "1" counts as unread in toNoticeInfo, so null, "0" and
     * "true" all come out unread.
     */
    private String isRead;

    public MessageInfo() {
    }

    public MessageInfo(Long id, String name, String desc, String url, String addtime, String isRead) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.url = url;
        this.addtime = addtime;
        this.isRead = isRead;
    }

    /**
     * Builds a new NoticeInfo on each call; a null id stays null instead of becoming the text
     * "null", while id 42 becomes "42".
     */
    public NoticeInfo toNoticeInfo() {
        NoticeInfo noticeInfo = new NoticeInfo();
        noticeInfo.setId(id == null ? null : String.valueOf(id));
        noticeInfo.setName(name);
        noticeInfo.setDesc(desc);
        noticeInfo.setUrl(url);
        noticeInfo.setAddtime(addtime);
        noticeInfo.setRead("1".equals(isRead));
        return noticeInfo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
