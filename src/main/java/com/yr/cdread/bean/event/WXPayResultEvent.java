package com.yr.cdread.bean.event;

/**
 * 微信支付完成事件
 */

public class WXPayResultEvent {

    /**
     * Immutable, so one event can be handed to several subscribers without being changed.
     */
    public final String prepayId;
    public final int errorCode;

    /**
     * 构造函数
     * @param prepayId 微信服务器预处理好的单号
     * @param errorCode 错误码（即微信官方提供的支付结果标志码）
     */
    public WXPayResultEvent(String prepayId, int errorCode) {
        this.prepayId = prepayId;
        this.errorCode = errorCode;
    }
}
