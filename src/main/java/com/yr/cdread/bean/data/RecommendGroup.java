/*
 * Carries the lists for the recommend screen as Gson reads them from JSON: editor books, channel
 * books and the channel info, each under its own key and each null when absent. Unlike the other
 * data holders here, it is not Serializable.
 */
package com.yr.cdread.bean.data;

import com.google.gson.annotations.SerializedName;
import com.yr.cdread.bean.ChannelInfo;

import java.util.List;

/**
 * 推荐界面各个列表。
 *
 */
public class RecommendGroup {
    /**
     * 编辑好书。
     */
    @SerializedName("recommend_list")
    private List<BookInfo> editorBookInfoList;
    /**
     * 频道推荐。
     */
    @SerializedName("channel_list")
    private List<BookInfo> channelBookInfoList;

    /**
     * 频道信息。
     */
    @SerializedName("channel_info")
    private ChannelInfo channelInfo;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<BookInfo> getChannelBookInfoList() {
        return channelBookInfoList;
    }

    public void setChannelBookInfoList(List<BookInfo> channelBookInfoList) {
        this.channelBookInfoList = channelBookInfoList;
    }

    public List<BookInfo> getEditorBookInfoList() {
        return editorBookInfoList;
    }

    public void setEditorBookInfoList(List<BookInfo> editorBookInfoList) {
        this.editorBookInfoList = editorBookInfoList;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }
}
