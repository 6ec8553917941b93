/*
 * Serializable Gson model of a store category; the two-argument constructor builds one in code
 * from an id and a name, leaving count, covers and sex null.
 */
package com.yr.cdread.bean.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 书城分类
 */
public class MallClassify implements Serializable {

    @SerializedName("id")
    private String id;//分类id

    @SerializedName("name")
    private String name;

    @SerializedName("count")
    private String count;//书籍数量

    @SerializedName("covers")
    private List<String> covers;

    @SerializedName("sex")
    private String sex;//"1" 男频，"2" 女频

    /**
     * No-argument constructor kept alongside the two-argument one, so an empty instance can still
     * be created.
     */
    public MallClassify() {
    }

    public MallClassify(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

    public List<String> getCovers() {
        return covers;
    }

    public String getSex() {
        return sex;
    }

    /**
     * sex is the only field that can change after creation.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }
}
