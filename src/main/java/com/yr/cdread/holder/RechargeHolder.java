/*
 * Fills one row of a transaction history, and the layout of the row depends on the rechargeType
 * fixed at construction. Type 1 shows a top-up, type 2 a chapter purchase, type 3 a whole-book
 * purchase and type 4 a monthly exchange. The three TextViews are bound by ButterKnife in
 * BaseHolder's constructor, before rechargeType is assigned.
 */
package com.yr.cdread.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.yr.cdread.R;
import com.yr.cdread.bean.RechargeInfo;

public class RechargeHolder extends BaseHolder<RechargeInfo> {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_des)
    TextView tv_des;
    @BindView(R.id.tv_right)
    TextView tv_right;
    /**
     * Read only in bind, so its late assignment does not affect view binding.
     */
    private int rechargeType;

    public RechargeHolder(ViewGroup parent,int rechargeType) {
        super(parent, R.layout.item_recharge);
        this.rechargeType = rechargeType;
    }

    public void bind(RechargeInfo data) {
        // A null item, or a type outside 1 to 4, leaves the row as it was.
        if (data != null) {
            if (rechargeType == 1) {//充值
                tv_title.setText("充值" + data.getMoney() + "元 | " + data.getPayType() + "支付");
                tv_des.setText(data.getDate());
            } else if (rechargeType == 2) {//购买记录
                // Types 2, 3 and 4 make the right-hand text visible, but type 1 never touches it,
                // so its visibility stays as the layout or an earlier bind set it.
                tv_right.setVisibility(View.VISIBLE);
                // The title is the same in both branches; only the label changes. For example, 3
                // chapters gives "批量购买" and 1 chapter gives "单章购买".
                if(data.getChapterNum() > 1){
                    tv_title.setText(data.getNovelName() + " 购买"+data.getChapterNum()+"章");
                    tv_des.setText("批量购买 " + data.getDate());
                }else{
                    tv_title.setText(data.getNovelName() + " 购买"+data.getChapterNum()+"章");
                    tv_des.setText("单章购买 " + data.getDate());
                }
                tv_right.setText(data.getBookMoney() + "书币");
            } else if (rechargeType == 3) {//整本购买记录
                tv_right.setVisibility(View.VISIBLE);
                tv_title.setText(data.getNovelName());
                tv_des.setText("整本购买" + " " + data.getDate());
                tv_right.setText(data.getMoney() + "元");
            }else if(rechargeType == 4){//兑换包月记录
                tv_right.setVisibility(View.VISIBLE);
                tv_title.setText(data.getItemName());
                tv_des.setText("兑换包月" + " " + data.getDate());
                tv_right.setText(data.getBookMoney() + "书币");
            }

        }
    }
}
