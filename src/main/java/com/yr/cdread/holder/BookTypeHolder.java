/*
 * Fills one category card with its name, its book count and up to two cover images. The first two
 * entries of getCovers are loaded through Glide with centre crop and placeholders. When there are
 * no covers, both image views get the fallback cover drawable.
 */
package com.yr.cdread.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yr.cdread.R;
import com.yr.cdread.bean.data.MallClassify;
import com.yr.corelib.holder.GroupViewHolder;

import java.util.List;

public class BookTypeHolder extends GroupViewHolder {

    protected final TextView tvTypeName;
    protected final TextView tvTypeNum;
    /**
     * Slot 0 and slot 1 map to the first and second cover URL.
     */
    protected final ImageView[] ivBookCovers;

    public BookTypeHolder(ViewGroup parent) {
        super(parent, R.layout.book_type_item);
        ivBookCovers = new ImageView[]{
                itemView.findViewById(R.id.iv_book_cover1),
                itemView.findViewById(R.id.iv_book_cover2)
        };
        tvTypeName = itemView.findViewById(R.id.tv_type_name);
        tvTypeNum = itemView.findViewById(R.id.tv_type_num);
    }

    public void bind(MallClassify mallClassify) {
        // The count is followed by the character 册, so a count of 12 shows as "12册".
        tvTypeNum.setText(mallClassify.getCount() + "册");
        tvTypeName.setText(mallClassify.getName());

        List<String> covers = mallClassify.getCovers();
        if (covers != null && !covers.isEmpty()) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.qy_drawable_book_cover_loading)
                    .error(R.drawable.qy_img_book_cover_holder);

            Glide.with(ivBookCovers[0].getContext())
                    .load(covers.get(0))
                    .apply(options)
                    .into(ivBookCovers[0]);

            // With exactly one cover, the second slot is hidden and reset to the fallback image,
            // so a recycled view shows no stale cover. With two or more covers, it is shown and
            // loaded, and covers beyond the second are ignored.
            if (covers.size() > 1) {
                ivBookCovers[1].setVisibility(View.VISIBLE);
                Glide.with(ivBookCovers[1].getContext())
                        .load(covers.get(1))
                        .apply(options)
                        .into(ivBookCovers[1]);
            } else {
                ivBookCovers[1].setVisibility(View.GONE);
                ivBookCovers[1].setImageResource(R.drawable.qy_img_book_cover_holder);
            }
        } else {
            // Both slots get the fallback image here, but their visibility is not touched, so the
            // second slot keeps whatever visibility the last bind gave it.
            ivBookCovers[0].setImageResource(R.drawable.qy_img_book_cover_holder);
            ivBookCovers[1].setImageResource(R.drawable.qy_img_book_cover_holder);
        }
    }
}
