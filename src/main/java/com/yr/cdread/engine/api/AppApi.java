/*
 * Retrofit interface for app configuration, user info and chapter purchases. Each method returns
 * an Observable. getConfig and getUserInfo send uid as an int form field, while payChapter and
 * getChapterPayList take uid as a String.
 */
package com.yr.cdread.engine.api;

import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.ChapterPayResult;
import com.yr.cdread.bean.ConfigInfo;
import com.yr.cdread.bean.UserInfo;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AppApi {

    @FormUrlEncoded
    @POST("api/config")
    io.reactivex.Observable<BaseResult<ConfigInfo>> getConfig(@Field("uid") int uid);

    @FormUrlEncoded
    @POST("api/user/userInfo")
    io.reactivex.Observable<BaseResult<UserInfo>> getUserInfo(@Field("uid") int uid);

    /**
     * Unlike the other calls here, the reply is a ChapterPayResult itself rather than one wrapped
     * in BaseResult.
     */
    @FormUrlEncoded
    @POST("api/payChapter/payChapter")
    io.reactivex.Observable<ChapterPayResult> payChapter(@Field("chapter_ids") String chapterIds,
                                   @Field("book_money") int bookMoney,
                                   @Field("uid") String uid,
                                   @Field("novel_id") String novelId,
                                   @Field("novel_name") String novelName);

    /**
     * This is a GET, so uid and novel_id are appended to the query string rather than sent in a
     * form body.
     */
    @GET("api/user/ChapterPayList")
    io.reactivex.Observable<BaseResult<List<String>>> getChapterPayList(@Query("uid") String uid,
                                                          @Query("novel_id") String novelId);
}
