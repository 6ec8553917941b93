/*
 * Serializable ad placement settings read by Gson. closeType arrives as text, and getCloseTypeInt
 * turns it into a number with a default.
 */
package com.yr.cdread.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdInfo implements Serializable{
	@SerializedName("pid")
	private String pId;
	@SerializedName("appid")
	private String appId;

	/**
	 * With no SerializedName, Gson reads this field from a JSON key with the same name, "from".
	 */
	private int from;
	@SerializedName("chapter_interval")
	private int chapterInterval;
	@SerializedName("close_type")
	private String closeType;

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public int getChapterInterval() {
		return chapterInterval;
	}

	public void setChapterInterval(int chapterInterval) {
		this.chapterInterval = chapterInterval;
	}


	public String getCloseType() {
		return closeType;
	}

	public void setCloseType(String closeType) {
		this.closeType = closeType;
	}
	/**
	 * Null, empty or non-digit text gives 1; otherwise the digits are parsed. For example, "3"
	 * gives 3, and "-2" gives 1 because the minus sign is not a digit.
	 */
	public int getCloseTypeInt(){
		if (TextUtils.isEmpty(closeType)||!TextUtils.isDigitsOnly(closeType)){
			return 1;
		}
		return Integer.parseInt(closeType);
	}
}
