/*
 * Holds one time-limited free plan as Gson reads it from JSON, with each field mapped to the key
 * in its SerializedName. The class is Serializable, so a plan can be passed whole along with its
 * nested BookInfo list. The accessors only get and set fields, with no checks or derived values.
 * Any field absent from the JSON stays null or zero.
 */
package com.yr.cdread.bean.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FreePlan implements Serializable {//限时免费Plan
    @SerializedName("plan_id")
    private String id;//限时免费id
    @SerializedName("end_time")
    private long endTime;//结束时间
    /**
     * Gson fills this from either "expire" or "expire_time"; if both keys appear, the one read
     * last wins.
     */
    @SerializedName(value = "expire", alternate = "expire_time")
    private int expire;//过期时间
    @SerializedName("novel_ids")
    private List<String> novelIds;//包含的小说id
    @SerializedName("start_time")
    private long startTime;//开始时间
    @SerializedName("tab_title")
    private String tabTitle;//标题
    @SerializedName("tab_process")
    private String tabProcess;//进度条
    /**
     * Held as text, not a number, so it is shown as received and never parsed here.
     */
    @SerializedName("hours")
    private String hours;//还剩余的时间
    @SerializedName("novel_num")
    private String novelNum;//小说数量
    /**
     * Like expire, accepts "sales" or "sales_sum" as its key.
     */
    @SerializedName(value = "sales", alternate = "sales_sum")
    private String saleNum;//销售量

    /**
     * Book objects for the plan under the JSON key "data"; nothing here keeps them in step with
     * novelIds.
     */
    @SerializedName("data")
    private List<BookInfo> dataList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this plan.
     */
    public List<String> getNovelIds() {
        return novelIds;
    }

    public void setNovelIds(List<String> novelIds) {
        this.novelIds = novelIds;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public String getTabProcess() {
        return tabProcess;
    }

    public void setTabProcess(String tabProcess) {
        this.tabProcess = tabProcess;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getNovelNum() {
        return novelNum;
    }

    public void setNovelNum(String novelNum) {
        this.novelNum = novelNum;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public List<BookInfo> getDataList() {
        return dataList;
    }

    public void setDataList(List<BookInfo> dataList) {
        this.dataList = dataList;
    }
}
