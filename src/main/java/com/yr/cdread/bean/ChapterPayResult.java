/*
 * Adds the list of bought chapter ids to the common envelope; code, msg and the Integer data come
 * from BaseResult.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 章节购买结果：data 为 1 时购买成功，chapter_list 为该书已购买的全部章节id
 */
public class ChapterPayResult extends BaseResult<Integer> {

    @SerializedName("chapter_list")
    private List<String> chapterList;

    public List<String> getChapterList() {
        return chapterList;
    }
}
