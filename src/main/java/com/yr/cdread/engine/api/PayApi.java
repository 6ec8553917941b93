/*
 * Retrofit interface that creates payment orders for three purchases: balance recharge, VIP, and
 * single-novel monthly access. Each purchase has a Wx and an Ali variant, and a separate call pays
 * for VIP from book money. All methods are form-encoded POSTs that return an Observable of
 * BaseResult. The Wx variants yield an OrderInfo, while the Ali variants and payVipWithBookMoney
 * yield a String.
 */
package com.yr.cdread.engine.api;

import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.OrderInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Recharge orders and payVipWithBookMoney identify the item by an int item_id. VIP orders use a
 * vip_type String plus last_watch_novel_name, and novel orders use novel_id plus novel_name.
 * Amounts travel as Strings, so any money formatting happens before the call. In
 * payVipWithBookMoney the Java parameter named money is sent under the field book_money. uid is an
 * int throughout, unlike the String uid used in VipService.
 */
public interface PayApi {

    /**
     * 创建余额充值微信订单
     */
    @POST("api/recharge/getWxOrder")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<OrderInfo>> createRechargeWxOrder(@Field("uid") int uid,
                                                           @Field("item_id") int itemId,
                                                           @Field("money") String money);

    /**
     * 创建主动支付购买VIP微信订单
     */
    @POST("api/pay/getWxOrder")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<OrderInfo>> createVipWxOrder(@Field("uid") int uid,
                                                      @Field("vip_type") String vipType,
                                                      @Field("money") String money,
                                                      @Field("last_watch_novel_name") String lastWatchNovelName);

    /**
     * 创建小说单本包月微信订单
     */
    @POST("api/payNovel/getWxOrder")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<OrderInfo>> createNovelWxOrder(@Field("uid") int uid,
                                                        @Field("novel_id") String novelId,
                                                        @Field("money") String money,
                                                        @Field("novel_name") String novelName);

    /**
     * 创建余额充值支付宝订单
     */
    @POST("api/recharge/getAliOrder")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<String>> createRechargeAliOrder(@Field("uid") int uid,
                                                         @Field("item_id") int itemId,
                                                         @Field("money") String money);

    /**
     * 创建主动支付购买VIP支付宝订单
     */
    @POST("api/pay/getAliOrder")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<String>> createVipAliOrder(@Field("uid") int uid,
                                                    @Field("vip_type") String vipType,
                                                    @Field("money") String money,
                                                    @Field("last_watch_novel_name") String lastWatchNovelName);

    /**
     * 创建小说单本包月支付宝订单
     */
    @POST("api/payNovel/getAliOrder")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<String>> createNovelAliOrder(@Field("uid") int uid,
                                                      @Field("novel_id") String novelId,
                                                      @Field("money") String money,
                                                      @Field("novel_name") String novelName);
    /**
     * 阅币支付VIP
     */
    @POST("api/bookMoney/payVip")
    @FormUrlEncoded
    io.reactivex.Observable<BaseResult<String>> payVipWithBookMoney(@Field("uid") int uid,
                                                      @Field("item_id") int itemId,
                                                      @Field("book_money") String money);
}
