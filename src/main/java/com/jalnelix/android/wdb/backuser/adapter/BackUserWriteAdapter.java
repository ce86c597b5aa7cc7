/*
 * Shows saying entries as a stack of overlapping cards. The view type separates the first, middle
 * and last rows, and each type gets its own negative margins when its holder is created.
 * BackUserWriteShopVH binds the data.
 */
package com.jalnelix.android.wdb.backuser.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.BackUserFamiliarResponse;
import com.jalnelix.android.wdb.backuser.viewholder.BackUserWriteShopVH;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class BackUserWriteAdapter extends BaseQuickAdapter<BackUserFamiliarResponse.SayingInfo> {
    private static final int NORMAL = 0X101;
    private static final int BOTTOM = 0X102;
    private static final int TOP = 0X100;

    @Override
    protected void convert(BaseViewHolder helper, BackUserFamiliarResponse.SayingInfo item, int position) {
        if (item != null) {
            ((BackUserWriteShopVH) helper).bindData(item, position);
        }
    }

    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = getItemView(R.layout.wdb_backuser_write_item, parent);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // The first row reaches 20dp under the next one. Middle rows do the same and also rise 6dp
        // into the row above. The last row only rises 6dp and has no bottom overlap.
        if (viewType == TOP) {
            layoutParams.bottomMargin = -AppUtil.DensityUtil.dip2px(parent.getContext(), 20.0f);
        } else if (viewType == NORMAL) {
            layoutParams.bottomMargin = -AppUtil.DensityUtil.dip2px(parent.getContext(), 20.0f);
            layoutParams.topMargin = -AppUtil.DensityUtil.dip2px(parent.getContext(), 6.0f);
        } else if (viewType == BOTTOM) {
            layoutParams.topMargin = -AppUtil.DensityUtil.dip2px(parent.getContext(), 6.0f);
            layoutParams.bottomMargin = 0;
        }
        view.setLayoutParams(layoutParams);
        return new BackUserWriteShopVH(view);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Position 0 is checked first, so a single-row list is treated as TOP and never as BOTTOM.
        return position == 0 ? TOP : (position == getCount() - 1 ? BOTTOM : NORMAL);
    }
}
