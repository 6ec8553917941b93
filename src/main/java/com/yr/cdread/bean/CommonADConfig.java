/*
 * Gson model for ad settings per placement: four ADInfo entries, each carrying a list of ADSource
 * records plus interval and display values. IntervalType limits annotated string values to the
 * CHAPTER and PAGE constants.
 */
package com.yr.cdread.bean;

import android.support.annotation.StringDef;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class CommonADConfig {
    public static final String CHAPTER = "1";
    public static final String PAGE = "2";

    /**
     * Source retention drops the annotation from class files. It only guides lint on the
     * parameters or fields annotated with it and has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({CHAPTER, PAGE})
    public @interface IntervalType {
    }

    @SerializedName("open_screen")
    private ADInfo splashADInfo;//闪屏广告

    @SerializedName("book_detail")
    private ADInfo bookDetailADInfo;//书籍详情广告

    @SerializedName("main_exit")
    private ADInfo mainExitADInfo;//退出提示广告

    @SerializedName("chapter_interval")
    private ADInfo chapterIntervalADInfo;//阅读器章节广告

    public ADInfo getSplashADInfo() {
        return splashADInfo;
    }

    public void setSplashADInfo(ADInfo splashADInfo) {
        this.splashADInfo = splashADInfo;
    }

    public ADInfo getBookDetailADInfo() {
        return bookDetailADInfo;
    }

    public void setBookDetailADInfo(ADInfo bookDetailADInfo) {
        this.bookDetailADInfo = bookDetailADInfo;
    }

    public ADInfo getMainExitADInfo() {
        return mainExitADInfo;
    }

    public void setMainExitADInfo(ADInfo mainExitADInfo) {
        this.mainExitADInfo = mainExitADInfo;
    }

    public ADInfo getChapterIntervalADInfo() {
        return chapterIntervalADInfo;
    }

    public void setChapterIntervalADInfo(ADInfo chapterIntervalADInfo) {
        this.chapterIntervalADInfo = chapterIntervalADInfo;
    }

    /**
     * Holds one placement; any field whose key is absent stays 0 or null. Here close_type is read
     * as an int, unlike AdInfo, where it is text parsed with a default of 1. So a missing key
     * gives 0 in this class.
     */
    public static class ADInfo {
        @SerializedName("id")
        private long id;
        @SerializedName("name")
        private String name;
        /**
         * A missing key leaves this null, not an empty list, so callers check it before iterating.
         */
        @SerializedName("source")
        private List<ADSource> sourceList;
        //间隔次数
        @SerializedName("chapter_interval")
        private int chapterInterval;
        //关闭类型
        @SerializedName("close_type")
        private int closeType;
        @SerializedName("show_type")
        private int showType;

        /**
         * Read independently of chapterInterval, so both values can be present in the same entry.
         */
        @SerializedName("page_interval")
        private int pageInterval;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ADSource> getSourceList() {
            return sourceList;
        }

        public void setSourceList(List<ADSource> sourceList) {
            this.sourceList = sourceList;
        }

        public int getChapterInterval() {
            return chapterInterval;
        }

        public void setChapterInterval(int chapterInterval) {
            this.chapterInterval = chapterInterval;
        }

        public int getCloseType() {
            return closeType;
        }

        public void setCloseType(int closeType) {
            this.closeType = closeType;
        }

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public int getPageInterval() {
            return pageInterval;
        }

        public void setPageInterval(int pageInterval) {
            this.pageInterval = pageInterval;
        }
    }

    /**
     * One ad source within a placement: a type code, place and app ids, and the two integers from
     * the rate and supply_sort keys, all copied as sent. It is Serializable, so a source can be
     * put into an Intent or Bundle.
     */
    public static class ADSource implements Serializable {
        //广告类型
        @SerializedName("type")
        private int type;
        @SerializedName("place_id")
        private String placeID;
        @SerializedName("app_id")
        private String appID;
        @SerializedName("rate")
        private int rate;
        @SerializedName("supply_sort")
        private int supplySort;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPlaceID() {
            return placeID;
        }

        public void setPlaceID(String placeID) {
            this.placeID = placeID;
        }

        public String getAppID() {
            return appID;
        }

        public void setAppID(String appID) {
            this.appID = appID;
        }

        public int getRate() {
            return rate;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }

        public int getSupplySort() {
            return supplySort;
        }

        public void setSupplySort(int supplySort) {
            this.supplySort = supplySort;
        }
    }
}
