package com.yr.cdread.engine.inter;

import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.OrderInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every request here returns an io.reactivex.g stream of a BaseResult; member payments take an int
 * pay type, chapter payments take strings.
 */
public interface PayEngine {

    /**
     * 支付来源
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PaySource {
    }

    /**
     * 获取微信或者支付宝的 连接（会员开通）
     */
    io.reactivex.g<BaseResult<String>> requestPayUrl(int payType, String paySource);

    /**
     * 获取微信或者支付宝链接
     */
    io.reactivex.g<BaseResult<String>> requestPayUrlForBook(String payMethod, String chapterId, String bookId);

    /**
     * 获取服务器订单1  (会员开通）
     *
     * @param payType 支付类型
     */
    io.reactivex.g<BaseResult<OrderInfo>> getOrderInfo(int payType, String paySource);

    /**
     * 获取服务器订单
     *
     * @param payType   支付类型
     * @param chapterId 章节Id
     * @param bookId    书Id
     */
    io.reactivex.g<BaseResult<OrderInfo>> getOrderInfoForBook(String payType, String chapterId, String bookId);

    /**
     * 查询服务器支付状态（会员）
     *
     * @param orderId      订单Id
     * @param source       来源
     */
    io.reactivex.g<BaseResult<String>> checkPayResult(int source, String orderId);

    /**
     * 查询服务器支付状态(章节支付）
     */
    io.reactivex.g<BaseResult<String>> checkPayResultForBook(String orderId, String chapter_id, String foe);

    /**
     * 通知服务器支付成功
     *
     * @param orderId 订单Id
     */
    io.reactivex.g<BaseResult<OrderInfo>> getPayOrderStatus(String id, String orderId, String pay_type);
}
