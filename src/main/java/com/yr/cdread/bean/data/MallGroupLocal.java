/*
 * Extends a store group with two local codes, group and format, which have no JSON key and live
 * only in memory. It can be built from a group already read from JSON.
 */
package com.yr.cdread.bean.data;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 商城分组本地延展属性的类。
 *
 */
public class MallGroupLocal extends MallGroup {

    public static final int GROUP_MAN = 1;
    public static final int GROUP_WOMEN = 2;
    public static final int GROUP_RANKING = 3;
    public static final int GROUP_MASTERPIECES = 4;


    public static final int FORMAT_HORIZONTAL = 1;
    public static final int FORMAT_VERTICAL = 2;
    public static final int FORMAT_VH_MIX = 3;


    /**
     * 1-男频，2-女频，3-排行，4-主打作品
     */
    @Group
    private int group;
    /**
     * 1-横布局，2-纵布局，3-横纵混合
     */
    @Format
    private int format;

    public MallGroupLocal() {
        // Passing null leaves every inherited field at its default.
        this(null);
    }

    /**
     * Copies only title, style, showMore, data and positionId. showType, flag, the bill, classify
     * and banner lists and the free plan stay null or zero, so getItemType gives 0 unless style is
     * "5", and getItemCount counts data.
     */
    public MallGroupLocal(MallGroup group) {
        if (group == null) {
            return;
        }
        setTitle(group.getTitle());
        setStyle(group.getStyle());
        setShowMore(group.getShowMore());
        setData(group.getData());
        setPositionId(group.getPositionId());
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({GROUP_MAN, GROUP_WOMEN, GROUP_RANKING, GROUP_MASTERPIECES})
    public @interface Group {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FORMAT_HORIZONTAL, FORMAT_VERTICAL, FORMAT_VH_MIX})
    public @interface Format {
    }

    @Group
    public int getGroup() {
        // Stays 0, which is none of the Group constants, until setGroup is called.
        return group;
    }

    public void setGroup(@Group int group) {
        this.group = group;
    }

    @Format
    public int getFormat() {
        return format;
    }

    public void setFormat(@Format int format) {
        this.format = format;
    }
}
