/*
 * Binds a book's chapter catalog into a RecyclerView, one ChapterInfo per row. Each row shows a
 * downloaded or not-downloaded label from ChapterCache. When locking is enabled and BookInfo
 * reports that the chapter needs buying or VIP, the label is swapped for a lock icon. Tapping a
 * row sends the 1-based chapter number to the IntCallback. Labels and locks are drawn only after
 * setBookInfo. None of the setters notifies the adapter, so the caller must refresh after changing
 * them.
 */
package com.yr.cdread.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.holder.CatalogItemViewHolder;
import com.yr.cdread.navigation.ChapterCache;
import com.yr.cdread.observer.IntCallback;

import java.util.HashSet;

/**
 * 描述：目录界面适配类
 */

public class CatalogAdapter extends BaseItemAdapter {

    private IntCallback chapterClickListener;//章节内容点击回调

    /**
     * When false the lock icon is never shown and the download label stays visible.
     */
    private boolean lockEnabled = true;//锁阅读
    private BookInfo bookInfo;
    /**
     * Chapter ids passed to the BookInfo purchase checks; setBoughtChapters replaces the reference
     * instead of copying it.
     */
    private HashSet<String> boughtChapters = new HashSet<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCatalogItemHolder((CatalogItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createCatalogItemHolder(parent, type);
    }

    public CatalogAdapter(IntCallback chapterClickListener) {
        this.chapterClickListener = chapterClickListener;
    }

    public CatalogItemViewHolder createCatalogItemHolder(ViewGroup parent, int type) {
        return new CatalogItemViewHolder(parent);
    }

    /**
     * Every item must be a ChapterInfo, or the cast fails.
     */
    public void bindCatalogItemHolder(CatalogItemViewHolder holder, int position) {
        //获取当前章节内容的数据
        ChapterInfo item = (ChapterInfo) getItems().get(position);
        holder.bind(item);
        // The tag holds the 1-based chapter number that ItemClickListener reads back, e.g.
        // position 0 is tagged 1.
        holder.itemView.setTag(position+1);
        holder.itemView.setOnClickListener(new ItemClickListener());

        ImageView ivLockItem = holder.getImgLock();
        TextView state = holder.getTvState();
        // Without a BookInfo the lock and state views are not touched in this bind.
        if (this.bookInfo!=null){
            // The cache is keyed by book id and 1-based chapter number, matching the tag above.
            if (ChapterCache.getInstance().getChapterFile(bookInfo.getId(),position+1)!=null){
                state.setTextColor(ContextCompat.getColor(AppContext.getInstance(), R.color.color_22));
                ivLockItem.setVisibility(View.INVISIBLE);
                state.setVisibility(View.VISIBLE);
                state.setText("已下载");
            }else if (ChapterCache.getInstance().getChapterFile(bookInfo.getId(),position+1)==null){
                state.setTextColor(ContextCompat.getColor(AppContext.getInstance(),R.color.color_bf));
                ivLockItem.setVisibility(View.INVISIBLE);
                state.setVisibility(View.VISIBLE);
                state.setText("未下载");
            }
            //如果当前的章节未购买
            if (lockEnabled && (bookInfo.isChapterNeedBuy(item, boughtChapters) || bookInfo.isChapterNeedVip(item, boughtChapters)
                    || bookInfo.isBookNeedBuy(item, boughtChapters))) {
                ivLockItem.setVisibility(View.VISIBLE);
                state.setVisibility(View.INVISIBLE);
            } else {
                // An unlocked chapter keeps the download label chosen above.
                ivLockItem.setVisibility(View.INVISIBLE);//不需要进行解锁的章节
            }
        }

    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    //给章节内容点击事件添加监听，点击成功后监听结果
    private class ItemClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            // Only Integer tags are forwarded, and only the ones set in bindCatalogItemHolder.
            if(tag!=null && tag instanceof Integer){
                //将章节序号(position+1)传递出去
                chapterClickListener.onResult((Integer) tag);
            }
        }
    }

    public void setBookInfo(BookInfo info){
        this.bookInfo = info;
    }

    public void setLockEnabled(boolean enabled){
        this.lockEnabled = enabled;
    }


    public void setBoughtChapters(HashSet<String> boughtChapters) {
        this.boughtChapters = boughtChapters;
    }

}
