/*
 * Creates payment orders on the user base URL for the logged-in user, forwarding each call to
 * PayApi with that user's id put first. Overloads split by argument type: an int item id makes a
 * recharge order, a String VIP id makes a VIP order, and the book methods make an order for one
 * novel. The two channels differ in result type: one returns a String, the other an OrderInfo.
 */
package com.yr.cdread.engine.remote;

import com.yr.cdread.AppContext;
import com.yr.cdread.Constants;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.OrderInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.engine.api.PayApi;
import com.yr.cdread.engine.inter.PayEngine;

import io.reactivex.Observable;

/**
 * Payment orders of the current user: recharges, VIP plans and single books.
 */
public class PayEngineImpl extends BaseApi implements PayEngine {

    private PayApi payService;

    public PayEngineImpl() {
        super(Constants.getUserBaseUrl());
        payService = retrofit.create(PayApi.class);
    }

    /**
     * Read on every call, so a login or logout between calls is picked up; with no user logged in
     * it returns 0 and the request still goes out with uid 0.
     */
    private static int uid() {
        UserInfo user = AppContext.getInstance().getUserInfo();
        return user == null ? 0 : user.getuId();
    }

    @Override
    public Observable<BaseResult<String>> createAlipayOrder(int itemId, String money) {
        return payService.createRechargeAliOrder(uid(), itemId, money);
    }

    @Override
    public Observable<BaseResult<String>> createAlipayOrder(String vipId, String money, String novelName) {
        return payService.createVipAliOrder(uid(), vipId, money, novelName);
    }

    @Override
    public Observable<BaseResult<OrderInfo>> createWechatOrder(int itemId, String money) {
        return payService.createRechargeWxOrder(uid(), itemId, money);
    }

    @Override
    public Observable<BaseResult<OrderInfo>> createWechatOrder(String vipId, String money, String novelName) {
        return payService.createVipWxOrder(uid(), vipId, money, novelName);
    }

    @Override
    public Observable<BaseResult<String>> exchangeVip(int itemId, String bookMoney) {
        // Sends bookMoney as the amount the VIP item is paid with.
        return payService.payVipWithBookMoney(uid(), itemId, bookMoney);
    }

    @Override
    public Observable<BaseResult<String>> createAlipayPayOrder(String bookId, String payPrice, String bookName) {
        return payService.createNovelAliOrder(uid(), bookId, payPrice, bookName);
    }

    @Override
    public Observable<BaseResult<OrderInfo>> createWxPayOrder(String bookId, String payPrice, String bookName) {
        return payService.createNovelWxOrder(uid(), bookId, payPrice, bookName);
    }
}
