/*
 * Data classes that Gson fills from an ad-config JSON reply: a status code and message wrap one
 * YRADInfo, which holds plan and display settings, an optional ADUnion and a list of ADSource
 * creatives. Each @SerializedName pins the JSON key, so Java fields can be renamed freely but the
 * quoted keys must match the server exactly. A key missing from the JSON leaves the field at its
 * Java default: 0 for numbers and null for strings, lists and objects. Every class here, including
 * the static nested ones, implements Serializable, so the whole tree can be serialized together.
 */
package com.yr.common.ad.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class YRADResult implements Serializable {
    /**
     * The code keeps status as a plain int; a missing key reads as 0, the same as a real 0 from
     * the server.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;
    /**
     * Holds null when the reply has no "data" object, so callers must check before reading plan
     * fields.
     */
    @SerializedName("data")
    private YRADInfo data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public YRADInfo getData() {
        return data;
    }

    public void setData(YRADInfo data) {
        this.data = data;
    }

    /**
     * Reads "ad_id" as a String, while ADSource reads the same key name as a long; the two objects
     * therefore expect different JSON types under one key.
     */
    public static class ADUnion implements Serializable {
        @SerializedName("ad_id")
        private String adID;
        @SerializedName("ad_from")
        private String adFrom;

        public String getAdFrom() {
            return adFrom;
        }

        public void setAdFrom(String adFrom) {
            this.adFrom = adFrom;
        }

        public String getAdID() {
            return adID;
        }

        public void setAdID(String adID) {
            this.adID = adID;
        }
    }


    /**
     * Most switches here (is_start, is_show_title, is_full_screen, stay_alert) are kept as ints
     * rather than booleans, so callers compare numbers and an absent key reads as 0.
     */
    public static class YRADInfo implements Serializable {

        /**
         * A long, so plan ids beyond the int range still parse.
         */
        @SerializedName("planid")
        private long planID;
        @SerializedName("is_start")
        private int isStart;
        @SerializedName("type")
        private int type;
        @SerializedName("plantitle")
        private String planTitle;
        @SerializedName("plandes")
        private String planDes;

        @SerializedName("plantype")
        private int planType;
        @SerializedName("link")
        private String link;
        @SerializedName("app_name")
        private String appName;
        @SerializedName("app_package")
        private String appPackage;
        @SerializedName("show_type")
        private int showType;
        @SerializedName("image_show_time")
        private int imageShowTime;
        @SerializedName("click_type")
        private int clickType;
        @SerializedName("is_show_title")
        private int isShowTitle;
        @SerializedName("is_full_screen")
        private int isFullScreen;
        /**
         * The JSON key is singular but maps to a list; it is null, not empty, when the key is
         * absent.
         */
        @SerializedName("ad_source")
        private List<ADSource> adSourceList;

        /**
         * Null when the reply carries no "ad_union" object.
         */
        @SerializedName("ad_union")
        private ADUnion adUnion;

        @SerializedName("group_id")
        private int groupId;
        @SerializedName("ad_position")
        private int adPosition;
        /**
         * The field name adds an "is" prefix that the JSON key "stay_alert" lacks; only the
         * annotation links them.
         */
        @SerializedName("stay_alert")
        private int isStayAlert;
        @SerializedName("land_title")
        private String landTitle;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getPlanID() {
            return planID;
        }

        public void setPlanID(long planID) {
            this.planID = planID;
        }

        public String getPlanTitle() {
            return planTitle;
        }

        public void setPlanTitle(String planTitle) {
            this.planTitle = planTitle;
        }

        public String getPlanDes() {
            return planDes;
        }

        public void setPlanDes(String planDes) {
            this.planDes = planDes;
        }

        public int getPlanType() {
            return planType;
        }

        public void setPlanType(int planType) {
            this.planType = planType;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public int getImageShowTime() {
            return imageShowTime;
        }

        public void setImageShowTime(int imageShowTime) {
            this.imageShowTime = imageShowTime;
        }

        public int getClickType() {
            return clickType;
        }

        public void setClickType(int clickType) {
            this.clickType = clickType;
        }

        public String getAppPackage() {
            return appPackage;
        }

        public void setAppPackage(String appPackage) {
            this.appPackage = appPackage;
        }

        public int getIsStart() {
            return isStart;
        }

        public void setIsStart(int isStart) {
            this.isStart = isStart;
        }

        public int getIsShowTitle() {
            return isShowTitle;
        }

        public void setIsShowTitle(int isShowTitle) {
            this.isShowTitle = isShowTitle;
        }

        public int getIsFullScreen() {
            return isFullScreen;
        }

        public void setIsFullScreen(int isFullScreen) {
            this.isFullScreen = isFullScreen;
        }

        public List<ADSource> getAdSourceList() {
            return adSourceList;
        }

        public void setAdSourceList(List<ADSource> adSourceList) {
            this.adSourceList = adSourceList;
        }

        public ADUnion getAdUnion() {
            return adUnion;
        }

        public void setAdUnion(ADUnion adUnion) {
            this.adUnion = adUnion;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public int getAdPosition() {
            return adPosition;
        }

        public void setAdPosition(int adPosition) {
            this.adPosition = adPosition;
        }

        public int getIsStayAlert() {
            return isStayAlert;
        }

        public void setIsStayAlert(int isStayAlert) {
            this.isStayAlert = isStayAlert;
        }

        public String getLandTitle() {
            return landTitle;
        }

        public void setLandTitle(String landTitle) {
            this.landTitle = landTitle;
        }
    }

    /**
     * One creative entry of the ad_source list: id, title, subtitle, image address and button
     * text, each left null or 0 when the server omits it.
     */
    public static class ADSource implements Serializable {
        /**
         * A long here, unlike the String id in ADUnion.
         */
        @SerializedName("ad_id")
        private long adID;
        @SerializedName("ad_title")
        private String title;
        @SerializedName("ad_subtitle")
        private String subTitle;
        @SerializedName("ad_img")
        private String adImg;
        @SerializedName("button_name")
        private String buttonName;

        public long getAdID() {
            return adID;
        }

        public void setAdID(long adID) {
            this.adID = adID;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getAdImg() {
            return adImg;
        }

        public void setAdImg(String adImg) {
            this.adImg = adImg;
        }

        public String getButtonName() {
            return buttonName;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }
    }
}
