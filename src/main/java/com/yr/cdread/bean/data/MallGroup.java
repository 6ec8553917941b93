/*
 * Describes one section of the store page as read from JSON, and turns its two codes into
 * RecyclerView pieces. The numeric type string (showType) picks which list supplies the items and
 * the item-type code. The style string picks the layout manager, the view type of each position
 * and the view holder built for it. getSubItemType, createItemHolder and createLayoutManager are
 * meant to be used together for one group, since view type numbers and span sizes only line up
 * within the same style. Lists that are null or empty count as zero items.
 */
package com.yr.cdread.bean.data;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;
import com.yr.cdread.holder.book.BookBillFooterHolder;
import com.yr.cdread.holder.book.BookBillHolder;
import com.yr.cdread.holder.book.BookItemCardHolder;
import com.yr.cdread.holder.book.BookInfoHolder;
import com.yr.cdread.holder.BookTypeHolder;
import com.yr.corelib.util.CollectionUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class MallGroup implements Serializable {//商城的分组

    public static final int LOGIN_TYPE = -1;
    public static final int BOOK_TYPE = 1;
    public static final int BILL_LIST_TYPE = 2;
    public static final int TYPE_TYPE = 3;
    public static final int BANNER_TYPE = 4;
    public static final int BILL_TYPE = 5;
    public static final int SINGLE_TYPE = 101;


    public static final String BOOK_GRID_STYLE = "1";
    public static final String BOOK_VERTICAL_STYLE = "2";
    public static final String BOOK_MIX_STYLE = "3";
    public static final String BOOK_MIX_STYLE_2 = "4";//1大四小
    public static final String BOOK_SINGLE_STYLE = "5";
    public static final String BILL_VERTICAL_STYLE = "22";
    public static final String BILL_GRID_STYLE = "23";
    public static final String LIMIT_TIME_STYLE = "99";
    public static final String TYPE_GRID_STYLE = "31";
    public static final String LOGIN_STYLE = "102";
    public static final String RECOMMEND_STYLE = "101";//编辑好书
    public static final String BANNER_STYLE = "41";
    public static final String BILL_MIX_STYLE_2 = "25";//1大四小

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({BOOK_GRID_STYLE, BOOK_VERTICAL_STYLE, BOOK_MIX_STYLE, BOOK_MIX_STYLE_2, BOOK_SINGLE_STYLE,
            BILL_GRID_STYLE, BILL_VERTICAL_STYLE, LIMIT_TIME_STYLE, TYPE_GRID_STYLE,
            LOGIN_STYLE, RECOMMEND_STYLE, BANNER_STYLE, BILL_MIX_STYLE_2})
    public @interface Style {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({BOOK_TYPE, BILL_LIST_TYPE, TYPE_TYPE, BANNER_TYPE, BILL_TYPE, SINGLE_TYPE})
    public @interface ShowType {
    }

    /**
     * Numeric code held as text; isShowTypeOf compares it against the int type constants and
     * getItemType parses it.
     */
    @SerializedName("type")
    private String showType;
    @Style
    @SerializedName("style")
    private String style;
    @SerializedName("title")
    private String title;
    @SerializedName("position_id")
    private int positionId;
    @SerializedName("data")
    private List<BookInfo> data;
    @SerializedName("flag")
    private int flag;
    @SerializedName("show_more")
    private int showMore;


    @SerializedName("booklist_data")//type=2的书单
    private List<BookBill> bookBillList;

    @SerializedName("covers")//type=2的书单
    private List<String> covers;

    @SerializedName("free_plan")//限时免费的free_plan
    private FreePlan freePlan;

    @SerializedName("type_data")//分类type_data
    private List<MallClassify> typeList;

    @SerializedName("banner_data")//banner_data轮播
    private List<BannerInfo> bannerInfoList;
    @SerializedName("show_more_style")
    private String showMoreStyle;


    /**
     * 判断本组的style是否是指定的style.
     */
    public boolean isStyleOf(@Nullable String style) {
        // A null or empty argument never matches, even when the stored style is also null.
        if (TextUtils.isEmpty(style)) {
            return false;
        }
        // Only the argument is trimmed: " 1" matches a stored "1", but a stored value with outer
        // spaces matches nothing.
        return style.trim().equals(getStyle());
    }

    public boolean isShowTypeOf(int type) {
        if (TextUtils.isEmpty(showType)) {
            return false;
        }
        // Compares as text, so a stored "02" does not match type 2, though getItemType would parse
        // it as 2.
        return showType.equals(String.valueOf(type));
    }

    public int getItemType() {
        try {
            // Style "5" wins over showType: such a group reports SINGLE_TYPE (101) whatever its
            // type string holds.
            if (isStyleOf(BOOK_SINGLE_STYLE)) {
                return SINGLE_TYPE;
            }
            // For example, showType "3" gives 3; a null or non-numeric showType makes parseInt
            // throw, and the group reports 0.
            return Integer.parseInt(showType);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getItemCount() {
        // Counts the list that matches the type: type 1 counts data, 2 the book bill list, 3 the
        // classify list and 4 the banner list.
        if (isShowTypeOf(BOOK_TYPE)) {
            return CollectionUtils.isEmpty(getData()) ? 0 : getData().size();
        } else if (isShowTypeOf(BILL_LIST_TYPE)) {
            return CollectionUtils.isEmpty(getBookBillList()) ? 0 : getBookBillList().size();
        } else if (isShowTypeOf(TYPE_TYPE)) {
            return CollectionUtils.isEmpty(getTypeList()) ? 0 : getTypeList().size();
        } else if (isShowTypeOf(BANNER_TYPE)) {
            return CollectionUtils.isEmpty(getBannerInfoList()) ? 0 : getBannerInfoList().size();
        } else {
            // Every other type, including 5, 101 and a null type, counts data.
            return CollectionUtils.isEmpty(getData()) ? 0 : getData().size();
        }

    }

    /**
     * Chooses the holder by style alone. viewType matters only for the limit-time style and the
     * two book mix styles, where 0 from getSubItemType gives a BookInfoHolder and any other value
     * a BookItemCardHolder.
     */
    public RecyclerView.ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (isStyleOf(BOOK_GRID_STYLE)) {
            viewHolder = new BookItemCardHolder(parent, getFlag());
        } else if (isStyleOf(BOOK_VERTICAL_STYLE)) {
            viewHolder = new BookInfoHolder(parent, getFlag());
        } else if (isStyleOf(LIMIT_TIME_STYLE)) {
            if (viewType == 0) {
                // Limit-time holders get a fixed 11 in place of the group's own flag.
                viewHolder = new BookInfoHolder(parent, 11);
            } else {
                viewHolder = new BookItemCardHolder(parent, 11);
            }
        } else if (isStyleOf(BOOK_MIX_STYLE) || isStyleOf(BOOK_MIX_STYLE_2)) {
            if (viewType == 0) {
                viewHolder = new BookInfoHolder(parent, getFlag());
            } else {
                viewHolder = new BookItemCardHolder(parent, getFlag());
            }
        } else if (isStyleOf(BILL_VERTICAL_STYLE)) {
            viewHolder = new BookBillHolder(parent);
        } else if (isStyleOf(BILL_GRID_STYLE)) {
            viewHolder = new BookBillFooterHolder(parent);
        } else if (isStyleOf(TYPE_GRID_STYLE)) {
            viewHolder = new BookTypeHolder(parent);
        } else {
            // Any other style, including null, RECOMMEND_STYLE, BANNER_STYLE and BILL_MIX_STYLE_2,
            // gets a BookInfoHolder with the group's flag.
            viewHolder = new BookInfoHolder(parent, getFlag());
        }
        return viewHolder;
    }


    /**
     * 获取本组子项的item type。
     */
    public int getSubItemType(int position) {
        // Position 0 is type 0 and the rest are type 1, matching the full-width first cell that
        // createLayoutManager gives these styles.
        if (isStyleOf(LIMIT_TIME_STYLE) || isStyleOf(BOOK_MIX_STYLE_2)) {
            return position == 0 ? 0 : 1;
        } else if (isStyleOf(BOOK_MIX_STYLE)) {
            // Reversed pattern: positions 0 to 3 are type 1 (grid cards) and position 4 onward is
            // type 0, matching spans of 1 and then 4.
            return position >= 4 ? 0 : 1;
        } else if (isStyleOf(BILL_MIX_STYLE_2)) {
            return position == 0 ? 0 : 1;
        } else if (isStyleOf(TYPE_GRID_STYLE)) {
            // Type grid returns 3 at every position; createItemHolder does not read viewType for
            // this style.
            return 3;
        } else {
            return 0;
        }
    }

    public RecyclerView.LayoutManager createLayoutManager(@NonNull Context context) {
        if (isStyleOf(BOOK_GRID_STYLE) || isStyleOf(BILL_GRID_STYLE)) {
            // Four equal columns, one cell per item.
            return new GridLayoutManager(context, 4);
        } else if (isStyleOf(BOOK_VERTICAL_STYLE) || isStyleOf(BILL_VERTICAL_STYLE)) {
            return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        } else if (isStyleOf(LIMIT_TIME_STYLE) || isStyleOf(BOOK_MIX_STYLE_2) || isStyleOf(BILL_MIX_STYLE_2)) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Position 0 takes all four spans as its own row, and later items fill four
                    // per row; for example, items 1 to 4 share the second row.
                    return position == 0 ? 4 : 1;
                }
            });
            return gridLayoutManager;
        } else if (isStyleOf(BOOK_MIX_STYLE)) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions 0 to 3 share the first row at one span each; from position 4 on,
                    // every item takes the full width of four.
                    return position < 4 ? 1 : 4;
                }
            });
            return gridLayoutManager;
        } else if (isStyleOf(TYPE_GRID_STYLE)) {//分类 2列
            return new GridLayoutManager(context, 2);
        } else {
            // Any other style, null included, lays the items out in one vertical column.
            return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        }
    }


    @Nullable
    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<BookInfo> getData() {
        return data;
    }

    public void setData(List<BookInfo> data) {
        this.data = data;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public int getShowMore() {
        return showMore;
    }

    public void setShowMore(int showMore) {
        this.showMore = showMore;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<String> getCovers() {
        return covers;
    }

    public void setCovers(List<String> covers) {
        this.covers = covers;
    }

    public FreePlan getFreePlan() {
        return freePlan;
    }

    public void setFreePlan(FreePlan freePlan) {
        this.freePlan = freePlan;
    }

    public List<BookBill> getBookBillList() {
        return bookBillList;
    }

    public void setBookBillList(List<BookBill> bookBillList) {
        this.bookBillList = bookBillList;
    }

    public List<MallClassify> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<MallClassify> typeList) {
        this.typeList = typeList;
    }

    public List<BannerInfo> getBannerInfoList() {
        return bannerInfoList;
    }

    public void setBannerInfoList(List<BannerInfo> bannerInfoList) {
        this.bannerInfoList = bannerInfoList;
    }

    public String getShowMoreStyle() {
        return showMoreStyle;
    }

    public int getShowMoreStyleInInt() {
        try {
            // A null or non-numeric value falls back to 1; for example, "2" gives 2 and "" gives
            // 1.
            return Integer.parseInt(showMoreStyle);
        } catch (Exception e) {
            return 1;
        }
    }

    public void setShowMoreStyle(String showMoreStyle) {
        this.showMoreStyle = showMoreStyle;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }
}
