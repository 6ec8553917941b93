/*
 * Fills the in-reader table of contents ListView, one ChapterInfo per row. The status label is
 * chosen in this order: the chapter being read, a chapter downloaded per ChapterCache, then a
 * chapter not downloaded. The first two cases return at once. Only the not-downloaded case goes on
 * to the lock check and background color. The lock replaces the label when showLockIcon is set and
 * BookInfo reports the chapter needs buying or VIP. Chapter numbers are 1-based: row position + 1.
 */
package com.yr.cdread.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yr.cdread.R;
import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.navigation.ChapterCache;

import java.util.List;
import java.util.Set;

public class ChapterTocAdapter extends com.yuyh.easyadapter.abslistview.EasyLVAdapter<ChapterInfo> {
    /**
     * 当前阅读章节
     */
    private int currentChapter;
    /**
     * 免费颜色
     */
    private int freeColor = R.color.free_color;

    /**
     * 已下载
     */
    private int downloadedColor = R.color.color_22;

    /**
     * 未下载
     */
    private int notDownloadedColor = R.color.color_bf;


    /**
     * 背景颜色
     */
    private int backgroundColor = R.color.white;

    /**
     * 展示Lock Icon
     */
    private boolean showLockIcon = true;

    /**
     * Kept by reference from the constructor and passed to the BookInfo purchase checks.
     */
    private Set<String> boughtChapters;
    private BookInfo bookInfo;

    /**
     * currentChapter is 1-based and is compared with position + 1.
     */
    public ChapterTocAdapter(Context context, BookInfo info,List<ChapterInfo> data, int currentChapter, Set<String> boughtChapters) {
        super(context, data, R.layout.item_book_read_toc_list);
        this.currentChapter = currentChapter;
        this.boughtChapters = boughtChapters;
        this.bookInfo = info;
    }

    /**
     * Only this setter redraws every row; the color and lock setters wait for the next rebind.
     */
    public void setCurrentChapter(int currentChapter) {
        this.currentChapter = currentChapter;
        notifyDataSetChanged();
    }

    @Override
    public void convert(com.yuyh.easyadapter.abslistview.EasyLVHolder holder, int position, ChapterInfo chapter) {
        TextView tvTocItem = (TextView) holder.getView(R.id.tvTocItem);
        ImageView ivLockItem = (ImageView) holder.getView(R.id.img_lock);
        TextView state = (TextView)holder.getView(R.id.tv_state);
        tvTocItem.setText(chapter.getChapterName());

        // For example, currentChapter 3 matches the row at position 2.
        if (currentChapter == position + 1) {
            //当前阅读章节
            tvTocItem.setTextColor(ContextCompat.getColor(mContext, freeColor));
            state.setTextColor(ContextCompat.getColor(mContext, freeColor));
            ivLockItem.setVisibility(View.INVISIBLE);
            state.setVisibility(View.VISIBLE);
            state.setText("正在阅读");
            // Returning here means the chapter being read never shows a lock or the background
            // color.
            return;
        }else if(bookInfo!=null&&ChapterCache.getInstance().getChapterFile(bookInfo.getId(),position+1)!=null){
            //已下载
            tvTocItem.setTextColor(ContextCompat.getColor(mContext, downloadedColor));
            state.setTextColor(ContextCompat.getColor(mContext, downloadedColor));
            ivLockItem.setVisibility(View.INVISIBLE);
            state.setVisibility(View.VISIBLE);
            state.setText("已下载");
            // Downloaded chapters also return early, so they never show a lock.
            return;
        }else if(bookInfo!=null&&ChapterCache.getInstance().getChapterFile(bookInfo.getId(),position+1)==null){
            //未下载
            tvTocItem.setTextColor(ContextCompat.getColor(mContext, notDownloadedColor));
            state.setTextColor(ContextCompat.getColor(mContext, notDownloadedColor));
            ivLockItem.setVisibility(View.INVISIBLE);
            state.setVisibility(View.VISIBLE);
            state.setText("未下载");
        }

        //如果当前的章节未购买
        if (bookInfo!=null && (bookInfo.isChapterNeedBuy(chapter, boughtChapters) || bookInfo.isChapterNeedVip(chapter, boughtChapters)
                || bookInfo.isBookNeedBuy(chapter, boughtChapters)) && showLockIcon) {
            ivLockItem.setVisibility(View.VISIBLE);
            state.setVisibility(View.INVISIBLE);

        } else {
            ivLockItem.setVisibility(View.INVISIBLE);//不需要进行解锁的章节
        }
        // Set only for rows that reach the end, not for the current or downloaded ones.
        holder.getView(R.id.layout_toc_root).setBackgroundColor(ContextCompat.getColor(mContext, backgroundColor));
    }

    /**
     * A color resource id, resolved in convert.
     */
    public void setDownloadedColor(int downloadedColor) {
        this.downloadedColor = downloadedColor;
    }

    /**
     * Takes a color resource id, resolved in convert for rows that reach the end.
     */
    public void setBackgroundColor2(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setShowLockIcon(boolean showLockIcon) {
        this.showLockIcon = showLockIcon;
    }
}
