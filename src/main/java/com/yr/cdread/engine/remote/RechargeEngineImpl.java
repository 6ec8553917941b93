/*
 * Forwards account calls to UserAccountApi on the user base URL: login by code or third party,
 * registration, verification codes, logout, missions and several record lists. The record lists
 * and missions fill in the logged-in user's id themselves, and the lists ask for PAGE_SIZE records
 * per page, while logout, login and register take their ids from the caller.
 */
package com.yr.cdread.engine.remote;

import com.yr.cdread.AppContext;
import com.yr.cdread.Constants;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.RechargeInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.engine.api.UserAccountApi;
import com.yr.cdread.engine.inter.RechargeService;

import java.util.List;

import io.reactivex.Observable;

/**
 * Account requests and the records of the current user, 20 records a page.
 */
public class RechargeEngineImpl extends BaseApi implements RechargeService {

    private static final int PAGE_SIZE = 20;

    private UserAccountApi accountService;

    public RechargeEngineImpl() {
        super(Constants.getUserBaseUrl());
        accountService = retrofit.create(UserAccountApi.class);
    }

    /**
     * Same rule as in PayEngineImpl: read anew on each call, and 0 when no user is logged in.
     */
    private static int uid() {
        UserInfo user = AppContext.getInstance().getUserInfo();
        return user == null ? 0 : user.getuId();
    }

    @Override
    public Observable<BaseResult<String>> logout(int uid) {
        // Uses the uid it is given, not the logged-in user's.
        return accountService.logout(uid);
    }

    @Override
    public Observable<BaseResult<List<RechargeInfo>>> getRechargeRecords(int page, int typeId) {
        // typeId narrows the book-money log; page is passed on as it is, with PAGE_SIZE as the
        // page length.
        return accountService.getBookMoneyPayLog(uid(), page, PAGE_SIZE, typeId);
    }

    @Override
    public Observable<BaseResult<UserInfo>> thirdPartyLogin(String openId, String nickname, String avatar, String type) {
        return accountService.thirdPartyLogin(openId, nickname, avatar, type);
    }

    @Override
    public Observable<BaseResult<UserInfo>> register(String type, String openId, String uid, String nickname, String avatar, String code) {
        // type, openId, uid, nickname, avatar and code go to thirdPartyRegister in this same
        // order.
        return accountService.thirdPartyRegister(type, openId, uid, nickname, avatar, code);
    }

    @Override
    public Observable<BaseResult<UserInfo>> verifyCode(String phone, String code) {
        return accountService.loginByCode(phone, code);
    }

    @Override
    public Observable<BaseResult<String>> sendVerifyCode(String phone, String type) {
        return accountService.getVerificationCode(phone, type);
    }

    @Override
    public Observable<BaseResult<List<RechargeInfo>>> getConsumeRecords(int page) {
        return accountService.getChapterPayLog(uid(), page, PAGE_SIZE);
    }

    @Override
    public Observable<BaseResult<Integer>> updateMission(int mid, int complete) {
        return accountService.doMission(uid(), mid, complete);
    }

    @Override
    public Observable<BaseResult<List<RechargeInfo>>> getWithdrawRecords(int page) {
        return accountService.getNovelPayLog(uid(), page, PAGE_SIZE);
    }

    @Override
    public Observable<BaseResult<List<RechargeInfo>>> getRechargeHistory(int page) {
        return accountService.getRechargeLog(uid(), page, PAGE_SIZE);
    }
}
