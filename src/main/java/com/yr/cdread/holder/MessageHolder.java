/*
 * Fills one notice row with its name, description and time, and shows an unread marker only for
 * notices not yet read.
 */
package com.yr.cdread.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yr.cdread.R;
import com.yr.cdread.bean.data.NoticeInfo;
import com.yr.corelib.holder.GroupViewHolder;

/**
 * @description: 消息通知
 */
public class MessageHolder extends GroupViewHolder {

    private final TextView tvTime;
    private final TextView tvMessageName;
    private final TextView tvMessageDesc;
    private final TextView tvIsRead;
    public MessageHolder(@NonNull ViewGroup parent) {
        super(parent, R.layout.holder_message_item);
        tvTime = itemView.findViewById(R.id.tv_time);
        tvMessageName = itemView.findViewById(R.id.tv_message_name);
        tvMessageDesc = itemView.findViewById(R.id.tv_message_desc);
        tvIsRead = itemView.findViewById(R.id.tv_is_read);
    }

    public void bind(@NonNull NoticeInfo noticeInfo){
         tvMessageName.setText(noticeInfo.getName());
         tvMessageDesc.setText(noticeInfo.getDesc());
         // The marker is visible while isRead is false and gone once it is true.
         tvIsRead.setVisibility(noticeInfo.isRead() ? View.GONE : View.VISIBLE);
         tvTime.setText(noticeInfo.getAddtime());
    }
}
