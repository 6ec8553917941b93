package com.yr.cdread.engine.inter;

import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.RechargeInfo;
import com.yr.cdread.bean.UserInfo;

import java.util.List;

/**
 * Account login and logout, missions, and the recharge and consumption records (pages of 20).
 */
public interface RechargeService {

    io.reactivex.Observable<BaseResult<String>> logout(int uid);

    /**
     * 阅币流水 of one type (2 = VIP bought with book coins).
     */
    io.reactivex.Observable<BaseResult<List<RechargeInfo>>> getRechargeRecords(int page, int typeId);

    /**
     * Third-party login; type is "wechat", "weibo" or "qq".
     */
    io.reactivex.Observable<BaseResult<UserInfo>> thirdPartyLogin(String openId, String nickname,
                                           String avatar, String type);

    io.reactivex.Observable<BaseResult<UserInfo>> register(String headImg, String invitation, String fromType,
                                              String loginCode, String nickName, String registerType);

    //手机号验证码登录
    io.reactivex.Observable<BaseResult<UserInfo>> verifyCode(String phone, String code);

    /**
     * Sends a code by SMS; type is "login" or "reg". Success is code 1.
     */
    io.reactivex.Observable<BaseResult<String>> sendVerifyCode(String phone, String type);

    // 章节消费流水
    io.reactivex.Observable<BaseResult<List<RechargeInfo>>> getConsumeRecords(int page);

    /**
     * Marks mission mid of the current user as complete (1) or not (0).
     */
    io.reactivex.Observable<BaseResult<Integer>> updateMission(int mid, int complete);

    // 整本书消费流水
    io.reactivex.Observable<BaseResult<List<RechargeInfo>>> getWithdrawRecords(int page);

    /**
     * 充值流水, one page of 20 records.
     */
    io.reactivex.Observable<BaseResult<List<RechargeInfo>>> getRechargeHistory(int page);
}
