/*
 * Retrofit interface for chapter prices and chapter content. Both paths consist only of a service
 * query resolved against the base URL. getChapterInfo is a GET, so its id, flags and sign are
 * appended as query parameters. Its pay and free flags are ints while isvip is a String.
 */
package com.yr.cdread.engine.api;

import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.bean.ChapterPrice;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ChapterApi {

    /**
     * ids is sent as a single form field, and the reply is one ChapterPrice, not a list.
     */
    @FormUrlEncoded
    @POST("?service=Publicapi.Chapter.ChapterPrice")
    io.reactivex.Observable<BaseResult<ChapterPrice>> getChapterPrice(@Field("ids") String ids);

    /**
     * 获取小说章节内容
     */
    @GET("?service=VipV200.Chapter.ChapterInfo")
    io.reactivex.Observable<BaseResult<ChapterInfo>> getChapterInfo(@Query("id") String id,
                                                       @Query("isvip") String isvip,
                                                       @Query("ispay") int ispay,
                                                       @Query("chapter_ispay") int chapterIspay,
                                                       @Query("isfree") int isfree,
                                                       @Query("sign") String sign);

}
