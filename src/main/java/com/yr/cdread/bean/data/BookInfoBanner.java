/*
 * Subclass of BookInfo that adds no fields or behavior of its own.
 */
package com.yr.cdread.bean.data;

public class BookInfoBanner extends BookInfo {//书籍信息的轮播数据
}
