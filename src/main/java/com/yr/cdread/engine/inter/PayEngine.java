package com.yr.cdread.engine.inter;

import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.OrderInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every request here returns an Observable of a BaseResult; recharge items take an int id, VIP
 * plans and single books take string ids. Alipay orders come back as an order string, WeChat
 * orders as an OrderInfo.
 */
public interface PayEngine {

    /**
     * 支付来源
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PaySource {
    }

    /**
     * 支付宝充值订单
     */
    io.reactivex.Observable<BaseResult<String>> createAlipayOrder(int itemId, String money);

    /**
     * 支付宝订单（会员开通）
     */
    io.reactivex.Observable<BaseResult<String>> createAlipayOrder(String vipId, String money, String novelName);

    /**
     * 微信充值订单
     */
    io.reactivex.Observable<BaseResult<OrderInfo>> createWechatOrder(int itemId, String money);

    /**
     * 微信订单（会员开通）
     *
     * @param novelName 最近阅读的书名
     */
    io.reactivex.Observable<BaseResult<OrderInfo>> createWechatOrder(String vipId, String money, String novelName);

    /**
     * 阅币兑换会员; data "1" means exchanged
     */
    io.reactivex.Observable<BaseResult<String>> exchangeVip(int itemId, String bookMoney);

    /**
     * 支付宝订单（单本书）
     */
    io.reactivex.Observable<BaseResult<String>> createAlipayPayOrder(String bookId, String payPrice, String bookName);

    /**
     * 微信订单（单本书）
     */
    io.reactivex.Observable<BaseResult<OrderInfo>> createWxPayOrder(String bookId, String payPrice, String bookName);
}
