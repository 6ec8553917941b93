/*
 * Retrofit interface for posting usage logs: app downloads, device activations, novel and chapter
 * reads, feedback, searches and channel origins. Every method sends form-encoded fields and
 * returns an Observable of BaseResult<String>. logAppDown and logUserAdd declare an absolute URL,
 * which Retrofit uses in place of the base URL, so those two go to a separate host and port. The
 * rest are relative paths resolved against the base URL.
 */
package com.yr.cdread.engine.api;

import com.yr.cdread.bean.BaseResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * logNovelRead sends novel_id as a String alongside int oid, chapter_num and novel_num.
 * logChapterRead sends everything in one chapters String, whose content the caller builds.
 */
public interface LogApi {

    /**
     * 官网下载APP用户增加
     */
    @POST("http://stats.example:82/index.php?r=api/appdown")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<String>> logAppDown(@Field("openkey") String openkey, @Field("theday") String theday);

    /**
     * 新设备激活增加
     */
    @POST("http://stats.example:82/index.php?r=api/useradd")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<String>> logUserAdd(@Field("openkey") String openkey, @Field("theday") String theday);

    /**
     * 独立移动小说阅读日志增加
     */
    @POST("index.php?r=api/novel-log-add")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<String>> logNovelRead(@Field("novel_id") String novelId, @Field("oid") int oid,@Field("chapter_num") int chapterNum,@Field("novel_num") int novelNum);

    /**
     * 独立移动意见反馈日志
     */
    @POST("index.php?r=api/feedback-log-add")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<String>> logFeedback(@Field("novel_id") String novelId);

    /**
     * 独立移动搜索日志
     */
    @POST("index.php?r=api/search-log-add")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<String>> logSearch(@Field("keyword") String keyword);

    /**
     * 独立移动渠道日志
     */
    @POST("index.php?r=api/origin-log-add")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<String>> logOrigin(@Field("oid") int oid);


    /**
     * 独立移动章节阅读日志
     */
    @POST("index.php?r=api/chapter-log-add")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<String>> logChapterRead(@Field("chapters") String chapters);
}
