package com.yr.cdread.engine.inter;

import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.RechargeInfo;
import com.yr.cdread.bean.UserInfo;

import java.util.List;

/**
 * Recharge orders, balance and account login, register and bind.
 */
public interface RechargeService {

    /**
     * Returns the new order as a string result.
     */
    io.reactivex.g<BaseResult<String>> createRechargeOrder(int goodsId);

    /**
     * Records are paged by a start index and a count.
     */
    io.reactivex.g<BaseResult<List<RechargeInfo>>> getRechargeRecords(int currentIndex, int nums);

    /**
     * Third-party login: the login code and register type come from the outside account.
     */
    io.reactivex.g<BaseResult<UserInfo>> login(String extra, String fromType,
                                           String loginCode, String registerType);

    io.reactivex.g<BaseResult<UserInfo>> register(String headImg, String invitation, String fromType,
                                              String loginCode, String nickName, String registerType);

    //本地登录
    io.reactivex.g<BaseResult<UserInfo>> loginByPassword(String loginNo, String password);

    /**
     * Links an outside account to the current user.
     */
    io.reactivex.g<BaseResult<String>> bindAccount(String fromType, String loginCode);


    io.reactivex.g<BaseResult<List<RechargeInfo>>> getRechargeList(int watchType);

    /**
     * Balance is asked for by user id and watch type.
     */
    io.reactivex.g<BaseResult<Integer>> getBalance(int uid, int watch_type);

    io.reactivex.g<BaseResult<List<RechargeInfo>>> getRechargeOptions(int watchType);

    /**
     * Returns at most the given number of history records.
     */
    io.reactivex.g<BaseResult<List<RechargeInfo>>> getRechargeHistory(int limit);
}
