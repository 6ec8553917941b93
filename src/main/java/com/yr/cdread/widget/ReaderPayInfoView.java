/*
 * Shows the purchase options for a chapter in the reader and forwards taps on them to callbacks
 * supplied by the caller. The attribute constructor inflates the layout and looks up its views.
 * bindPayInfo then shows or hides the chapter, whole-book and VIP purchase controls based on the
 * book's types, and fills in price and balance. The auto-buy state lives in autoBuySelected and is
 * changed only through setAutoBuySelected, which keeps the tick icon in step. That happens either
 * when binding or when the icon is tapped.
 */
package com.yr.cdread.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yr.cdread.R;
import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;

import io.reactivex.functions.Consumer;

public class ReaderPayInfoView extends RelativeLayout {
    private TextView remainPriceText;
    private TextView autoBuyLabel;
    private TextView priceText;
    private TextView buySingleText;
    private TextView buyPatchText;
    private TextView buyBookText;
    private ImageView autoBuyIcon;
    private TextView buyVipText;
    private TextView priceLabelText;
    private ViewGroup chapterBuyLayout;

    private boolean autoBuySelected = false;

    public ReaderPayInfoView(Context context) {
        super(context);
    }

    public ReaderPayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor inflates the layout; with the one-argument constructor the child
        // views are never looked up and stay null, and every other method relies on them.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            View view = layoutInflater.inflate(R.layout.layout_reader_pay_info, this);
            remainPriceText = view.findViewById(R.id.tv_remain_price);
            autoBuyLabel = view.findViewById(R.id.tv_is_auto_buy);
            priceText = view.findViewById(R.id.tv_price);
            buySingleText = view.findViewById(R.id.tv_buy_single);
            buyPatchText = view.findViewById(R.id.tv_buy_patch);
            chapterBuyLayout = view.findViewById(R.id.chapter_buy_layout);
            buyBookText = view.findViewById(R.id.tv_buy_book);
            priceLabelText = view.findViewById(R.id.tv_price_label);
            autoBuyIcon = view.findViewById(R.id.iv_auto_buy);
            buyVipText = view.findViewById(R.id.tv_buy_vip_btn);
        }
    }

    public void bindPayInfo(@NonNull BookInfo bookInfo, @NonNull ChapterInfo chapterInfo, @NonNull UserInfo userInfo, boolean autoBuy) {
        // The three type checks are independent, so a book matching several types shows several
        // purchase options at once.
        if (bookInfo.isTypeOf(2)) {
            chapterBuyLayout.setVisibility(VISIBLE);
            buySingleText.setVisibility(VISIBLE);
            priceText.setText(chapterInfo.getPriceInInt() + "书币");
            // Applying the caller's flag here also redraws the tick icon.
            setAutoBuySelected(autoBuy);

            remainPriceText.setText("余额：" + userInfo.getSurplusCoinNumInInt() + "书币");
            // The button text depends on affordability. With a balance of 50 and a price of 30 it
            // offers to buy the chapter; with a balance of 20 it shows the not-enough-money text.
            // An equal balance and price count as affordable.
            buySingleText.setText(getContext().getString(
                    userInfo.getSurplusCoinNumInInt() >= chapterInfo.getPriceInInt() ? R.string.buy_current_chapter : R.string.money_not_enough));
        } else {
            chapterBuyLayout.setVisibility(GONE);
            buySingleText.setVisibility(GONE);
        }
        buyBookText.setVisibility(bookInfo.isTypeOf(3) ? VISIBLE : GONE);
        if (bookInfo.isTypeOf(4)) {
            buyVipText.setVisibility(VISIBLE);
        } else {
            buyVipText.setVisibility(GONE);
        }
    }

    public void applyTextColor(@ColorInt int color) {
        autoBuyLabel.setTextColor(color);
        remainPriceText.setTextColor(color);
        priceText.setTextColor(color);
        priceLabelText.setTextColor(color);
    }

    public void setAutoBuyListener(@Nullable Consumer<Boolean> listener) {
        // Each call replaces the icon's previous click handler. The toggle happens before the
        // callback, so the consumer receives the new state, and any exception it throws is
        // discarded.
        autoBuyIcon.setOnClickListener(v -> {
            setAutoBuySelected(!getAutoBuySelected());
            if (listener != null) {
                try {
                    listener.accept(getAutoBuySelected());
                } catch (Exception e) {

                }
            }
        });
    }

    public void setSingleBuyListener(@Nullable Runnable listener) {
        // A null listener still installs a handler, so taps on the button are consumed but do
        // nothing; the other buy setters behave the same way.
        buySingleText.setOnClickListener(v -> {
            if (listener != null) {
                listener.run();
            }
        });
    }

    public void setBookBuyListener(@Nullable Runnable listener) {
        buyBookText.setOnClickListener(view -> {
            if (listener != null) {
                listener.run();
            }
        });
    }

    public void setVipBuyListener(@Nullable Runnable listener) {
        buyVipText.setOnClickListener(view -> {
            if (listener != null) {
                listener.run();
            }
        });
    }

    public void setPatchBuyListener(@Nullable Runnable listener) {
        buyPatchText.setOnClickListener(v -> {
            if (listener != null) {
                listener.run();
            }
        });
    }

    public boolean getAutoBuySelected() {
        return autoBuySelected;
    }

    public void setAutoBuySelected(boolean selected) {
        autoBuySelected = selected;
        autoBuyIcon.setImageResource(getAutoBuySelected() ? R.drawable.icon_tick_selected : R.drawable.icon_tick_default);
    }

    public void setAutoBuyEnable(boolean enable) {
        // Hiding the label and the icon removes the only way to toggle auto-buy, but the stored
        // flag keeps its value.
        autoBuyLabel.setVisibility(enable ? VISIBLE : GONE);
        autoBuyIcon.setVisibility(enable ? VISIBLE : GONE);
    }
}
