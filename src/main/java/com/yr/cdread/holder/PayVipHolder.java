/*
 * Renders one VIP purchase option in one of two modes chosen by bookMode. In book mode it shows a
 * price in book money and any saving. Otherwise it shows the cash price, the daily price and an
 * optional discount tag. Both modes then set the recommend badge, the choose-percent text and the
 * period label. setBookMode must be called before bind, because bind reads the flag each time.
 */
package com.yr.cdread.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yr.cdread.R;
import com.yr.cdread.bean.PayVipInfo;

public class PayVipHolder extends RecyclerView.ViewHolder {

    /**
     * These initializers run after the super constructor has set itemView, so findViewById can be
     * called on it here.
     */
    private TextView tvPayVipTime = itemView.findViewById(R.id.tv_pay_vip_time);
    private TextView tvChoosePercent = itemView.findViewById(R.id.tv_choose_percent);
    private ImageView ivRecommend = itemView.findViewById(R.id.iv_recommend);

    private ViewGroup layoutBookMoney = itemView.findViewById(R.id.layout_book_money);
    private TextView tvBookMoney = itemView.findViewById(R.id.tv_book_money);
    private TextView tvSaveBookMoney = itemView.findViewById(R.id.tv_save_book_money);

    private ViewGroup layoutRealMoney = itemView.findViewById(R.id.layout_real_money);
    private TextView tvRealMoneyDay = itemView.findViewById(R.id.tv_real_money_day);
    private TextView tvSale = itemView.findViewById(R.id.tv_sale);
    private TextView tvRealMoney = itemView.findViewById(R.id.tv_real_money);
    private boolean bookMode = false;

    public PayVipHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_info, parent, false));
    }

    //绑定数据
    public void bind(@NonNull PayVipInfo payVipInfo){
        // Exactly one of the two price blocks is visible, and it is picked again on every bind so
        // recycled views switch correctly.
        layoutBookMoney.setVisibility(bookMode ? View.VISIBLE : View.GONE);
        layoutRealMoney.setVisibility(bookMode ? View.GONE : View.VISIBLE);
        if (bookMode) {
            tvBookMoney.setText(payVipInfo.getBookMoneyInInt() + "书币");
            // The saving is the fake price minus the real price. For example, 30 fake and 20 real
            // shows "立省10书币", while a difference of 0 or less hides the saving text.
            int bookMoneyDiff = payVipInfo.getFakeBookMoneyInInt() - payVipInfo.getBookMoneyInInt();
            if(bookMoneyDiff > 0) {
                tvSaveBookMoney.setVisibility(View.VISIBLE);
                tvSaveBookMoney.setText("立省" + bookMoneyDiff + "书币");
            } else {
                tvSaveBookMoney.setVisibility(View.GONE);
            }
        }else{
            tvSale.setText(payVipInfo.getDiscount());
            // The tag is hidden when getDiscount is null or empty, even though setText has already
            // run.
            tvSale.setVisibility(TextUtils.isEmpty(payVipInfo.getDiscount()) ? View.GONE : View.VISIBLE);
            tvRealMoney.setText("只需" + payVipInfo.getMoney() + "元");
            tvRealMoneyDay.setText("最低" + payVipInfo.getDayMoney() + "元/天");
        }
        ivRecommend.setVisibility(payVipInfo.isRecommend() ? View.VISIBLE : View.GONE);
        // Visibility depends on getChoose, while the shown text comes from getChoosePercent.
        if (TextUtils.isEmpty(payVipInfo.getChoose())) {
            tvChoosePercent.setVisibility(View.GONE);
        } else {
            tvChoosePercent.setVisibility(View.VISIBLE);
            tvChoosePercent.setText("全网" + payVipInfo.getChoosePercent() + "选择");
        }

        // "360" becomes 全年 and "180" becomes 半年. An empty or null day falls back to getName, and
        // any other value such as "30" shows as "30天".
        if ("360".equals(payVipInfo.getDay())) {
            tvPayVipTime.setText("全年");
        } else if ("180".equals(payVipInfo.getDay())) {
            tvPayVipTime.setText("半年");
        } else if (TextUtils.isEmpty(payVipInfo.getDay())) {
            tvPayVipTime.setText(payVipInfo.getName());
        } else {
            tvPayVipTime.setText(payVipInfo.getDay() + "天");
        }
    }

    public void setBookMode(boolean bookMode) {
        this.bookMode = bookMode;
    }
}
