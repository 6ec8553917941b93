/*
 * Holds startup data parsed from one response: a nested channel block, a list of notices, two
 * search book lists and a default search keyword. Plain getters return fields as parsed, so they
 * may be null. The channel shortcuts return null when the channel block is missing.
 * getRamdomEmptyRecommendList builds a fresh list of at most six consecutive books from
 * emptyRecommendList. ChannelResult is the nested type that the channel key maps into.
 */
package com.yr.cdread.bean.result;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.yr.cdread.bean.ChannelInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.data.NoticeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InitDataResult {
    @SerializedName("channel")
    private ChannelResult channelResult;
    @SerializedName("placard")
    private List<NoticeInfo> noticeInfos;
    //做搜索的结果为空时候的推荐数据，有些随机数据，也有类目的数据
    @SerializedName("search_before")
    private List<BookInfo> searchRecommendList;
    //做搜索的占位数据，引导用户点击
    @SerializedName("search_after")
    private List<BookInfo> emptyRecommendList;
    //搜索的默认关键词
    @SerializedName("search_keyword")
    private String defaultSearchKeyword;

    @Nullable
    public List<BookInfo> getSearchRecommendList() {
        return searchRecommendList;
    }

    public void setSearchRecommendList(List<BookInfo> searchRecommendList) {
        this.searchRecommendList = searchRecommendList;
    }
    @Nullable
    public List<BookInfo> getEmptyRecommendList() {
        return emptyRecommendList;
    }

    public void setEmptyRecommendList(List<BookInfo> emptyRecommendList) {
        this.emptyRecommendList = emptyRecommendList;
    }
    @Nullable
    public String getDefaultSearchKeyword() {
        return defaultSearchKeyword;
    }

    public void setDefaultSearchKeyword(String defaultSearchKeyword) {
        this.defaultSearchKeyword = defaultSearchKeyword;
    }

    /**
     * 从推荐数据中随机截取一段连续的书籍，最多6本。
     * @return 书籍列表，不为null
     */
    @NonNull
    public List<BookInfo> getRamdomEmptyRecommendList() {
        // Upper bound on the books returned. Source lists of this size or shorter are copied
        // whole.
        final int ramdomDisplyCount = 6;
        List<BookInfo> result = new ArrayList<>();
        // A null or empty source gives a new empty list, which keeps the non-null contract.
        if (emptyRecommendList==null||emptyRecommendList.isEmpty()) {
            return result;
        }

        if (emptyRecommendList.size()<=ramdomDisplyCount) {
            // Copying instead of returning the field keeps callers' edits away from the parsed
            // list.
            result = new ArrayList<>(emptyRecommendList);
        } else {
            result = new ArrayList<>(ramdomDisplyCount);
            // The start is drawn from 0 up to size minus six, exclusive. With ten books,
            // nextInt(4) gives 0 to 3, so a start of 2 copies indices 2 through 7. Because the
            // seed is the current time, two calls in the same millisecond pick the same start.
            int randomSelectPos = new Random(System.currentTimeMillis()).nextInt(emptyRecommendList.size()-ramdomDisplyCount);
            // addAll copies the elements of the subList view into the new list, so the result does
            // not share the source's storage.
            result.addAll(emptyRecommendList.subList(randomSelectPos,randomSelectPos+ramdomDisplyCount));
        }
        return result;
    }

    public List<BookInfo> getChannelBookInfoList() {
        // Returns null instead of throwing when the response had no channel block.
        return channelResult !=null? channelResult.getChannelBookInfoList() :null;
    }

    public ChannelInfo getChannelInfo() {
        return channelResult !=null? channelResult.getChannelInfo() :null;
    }

    public List<NoticeInfo> getNoticeInfos() {
        return noticeInfos;
    }

    public void setNoticeInfos(List<NoticeInfo> noticeInfos) {
        this.noticeInfos = noticeInfos;
    }

    public ChannelResult getChannelResult() {
        return channelResult;
    }

    public void setChannelResult(ChannelResult channelResult) {
        this.channelResult = channelResult;
    }

    /**
     * Serializable holder for the channel key. channel_list gives the books and channel_info gives
     * the ChannelInfo object.
     */
    public static class ChannelResult implements Serializable {
        @SerializedName("channel_list")
        private List<BookInfo> channelBookInfoList;
        @SerializedName("channel_info")
        private ChannelInfo channelInfo;

        public List<BookInfo> getChannelBookInfoList() {
            return channelBookInfoList;
        }

        public void setChannelBookInfoList(List<BookInfo> channelBookInfoList) {
            this.channelBookInfoList = channelBookInfoList;
        }

        public ChannelInfo getChannelInfo() {
            return channelInfo;
        }

        public void setChannelInfo(ChannelInfo channelInfo) {
            this.channelInfo = channelInfo;
        }
    }
}
