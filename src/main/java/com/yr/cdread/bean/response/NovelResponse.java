/*
 * Gson envelope like BaseResult but read only from ret, with no success helper, so the check
 * against 200 is left to the caller.
 */
package com.yr.cdread.bean.response;

import com.google.gson.annotations.SerializedName;

/**
 * 小说接口返回结构，ret 为 200 时成功
 */
public class NovelResponse<T> {

    @SerializedName("ret")
    private int ret;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private T data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
