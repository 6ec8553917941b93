package com.yr.cdread.bean.data;

/**
 * 书城频道（仅作为 MallHeadItemViewHolder 的数据类型）
 */
public class MallChannel {
}
