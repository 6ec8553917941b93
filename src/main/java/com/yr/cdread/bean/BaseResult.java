/*
 * Generic Gson envelope for API replies: a status code, a message and a typed payload.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 接口通用返回结构
 */
public class BaseResult<T> {

    /**
     * 200 is success. The "?service=" endpoints name the same field "ret".
     */
    @SerializedName(value = "code", alternate = "ret")
    private int code;

    /**
     * May be null when the reply has no msg key.
     */
    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private T data;

    /**
     * The success test; callers check getData() for null themselves.
     */
    public boolean checkParams() {
        // An absent code field leaves 0, which fails this test.
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
