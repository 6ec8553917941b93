/*
 * Retrofit interface for account actions: logout, paged recharge and spending histories,
 * verification codes, third-party and code-based login, and task completion. Most calls are
 * form-encoded POSTs. getVerificationCode and loginByCode are GETs, so the mobile number, code and
 * type travel in the query string. Login and registration results come back as
 * BaseResult<UserInfo>, and the histories as BaseResult<List<RechargeInfo>>.
 */
package com.yr.cdread.engine.api;

import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.RechargeInfo;
import com.yr.cdread.bean.UserInfo;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The four history calls take int uid, page and size, and getBookMoneyPayLog adds an int type_id
 * field. All four share RechargeInfo as the entry type, so recharge, chapter, novel and book-money
 * records are parsed by the same bean. thirdPartyLogin sends openid, nickname, avatar and type.
 * thirdPartyRegister sends those plus a String uid and a code. doMission sends uid, mid and
 * complete as ints and returns an Integer.
 */
public interface UserAccountApi {


    /**
     * 独立移动注销日志
     * 记录用户退出登录
     */
    @POST("api/user/loginOut")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<String>> logout(@Field("uid") int uid);

    /**
     * 独立移动获取充值流水
     */
    @POST("api/user/RechargeLog")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<List<RechargeInfo>>> getRechargeLog(@Field("uid") int uid,
                                                             @Field("page") int page,
                                                             @Field("size") int size);

    /**
     * 用户看小说章节消耗流水
     */
    @POST("api/user/ChapterPayLog")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<List<RechargeInfo>>> getChapterPayLog(@Field("uid") int uid,
                                                               @Field("page") int page,
                                                               @Field("size") int size);


    /**
     * 用户看小说VIP消耗流水
     */
    @POST("api/user/NovelPayLog")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<List<RechargeInfo>>> getNovelPayLog(@Field("uid") int uid,
                                                             @Field("page") int page,
                                                             @Field("size") int size);

    /**
     * 获取阅币流水
     */
    @POST("api/user/BookMoneyPayLog")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<List<RechargeInfo>>> getBookMoneyPayLog(@Field("uid") int uid,
                                                                 @Field("page") int page,
                                                                 @Field("size") int size,
                                                                 @Field("type_id") int typeId);

    /**
     * 获取验证码
     */
    @GET("api/user/getCode")
    io.reactivex.Observable<BaseResult<String>> getVerificationCode(@Query("mobile") String mobile,
                                                      @Query("type")String type);

    /**
     * 第三方登录
     */
    @POST("api/user/ThirdLogin")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<UserInfo>> thirdPartyLogin(@Field("openid") String openid,
                                                    @Field("nickname") String nickname,
                                                    @Field("avatar") String avatar,
                                                    @Field("type") String type);

    /**
     * 第三方注册
     */
    @POST("api/user/ThirdReg")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<UserInfo>> thirdPartyRegister(@Field("type") String type,
                                                       @Field("openid") String openid,
                                                       @Field("uid") String uid,
                                                       @Field("nickname") String nickname,
                                                       @Field("avatar") String avatar,
                                                       @Field("code") String code);

    /**
     * 手机号用验证码登陆
     */
    @GET("api/user/loginByCode")
    io.reactivex.Observable<BaseResult<UserInfo>> loginByCode(@Query("mobile") String mobile,
                                                @Query("code") String code);

    /**
     * 完成任务
     */
    @POST("api/user/doMission")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<Integer>> doMission(@Field("uid") int uid, @Field("mid") int mid,
                                             @Field("complete") int complete);
}
