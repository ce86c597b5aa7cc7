/*
 * Shows goods to choose from, each with a picture, name, recommendation reason and a selected or
 * unselected icon. The icon follows the item's isSelect flag. The adapter never changes that flag,
 * so a row must be bound again after the flag changes.
 */
package com.jalnelix.android.wdb.backuser.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.BackBuyListResponse;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

public class RecommendSelectAdapter extends BaseQuickAdapter<BackBuyListResponse.Item> {

    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new Holder(getItemView(R.layout.wdb_backuser_view_select_good_layout, parent));
    }

    @Override
    protected void convert(BaseViewHolder helper, BackBuyListResponse.Item item, int position) {
        if (item != null) {
            Holder holder = ((Holder) helper);
            holder.productImg.showImgWithUri(item.itemMainPic);
            holder.productTitle.setText(item.itemName);
            // The view named for a count actually shows the recommendation reason.
            holder.productCount.setText(item.recommendReason);

            // Both branches set the icon, so a recycled holder never keeps the previous row's
            // selection state.
            if (item.isSelect) {
                holder.productIcon.setImageResource(R.drawable.wdb_backuser_recommand_select_icon);
            } else {
                holder.productIcon.setImageResource(R.drawable.wdb_backuser_recommand_no_select_icon);
            }
        }
    }

    /**
     * Looks up the row's views once when the holder is created, so binding needs no further
     * findViewById calls.
     */
    public static final class Holder extends BaseViewHolder {
        private WdImageView productImg;
        private TextView productTitle;
        private ImageView productIcon;
        private TextView productCount;

        public Holder(View itemView) {
            super(itemView);
            productTitle = itemView.findViewById(R.id.select_title);
            productCount = itemView.findViewById(R.id.select_count);
            productIcon = itemView.findViewById(R.id.select_icon);
            productImg = itemView.findViewById(R.id.select_img);
        }
    }
}
