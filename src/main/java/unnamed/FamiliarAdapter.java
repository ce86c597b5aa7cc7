/*
 * Lists SayingInfo entries in BackUserSayingHolder rows and gives the first, middle and last rows
 * different negative margins so neighbouring rows overlap. getDefItemViewType turns a position
 * into one of three view types, and onCreateDefViewHolder sets the margins from that type when the
 * row is created.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.BackUserFamiliarResponse;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

/**
 * 掌柜友说
 */
public class FamiliarAdapter extends BaseQuickAdapter<BackUserFamiliarResponse.SayingInfo> {
    @Override
    protected void convert(BaseViewHolder holder, BackUserFamiliarResponse.SayingInfo data, int position) {
        bindInfo(holder, data,position);
    }

    /**
     * A null item is skipped; the cast holds because every view type creates a
     * BackUserSayingHolder.
     */
    protected void bindInfo(BaseViewHolder holder, BackUserFamiliarResponse.SayingInfo data, int position) {
        if (data == null) {
            return;
        }

        ((BackUserSayingHolder) holder).bindSaying(data, position);
    }


    /**
     * Margins are fixed when the holder is created, which works because RecyclerView only reuses a
     * holder for an item of the same view type.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = getItemView(R.layout.wdb_backuser_write_item, parent);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        // 256: 首项, 257: 中间项, 258: 末项
        if (viewType == 256) {
            params.bottomMargin = -AppUtil.DensityUtil.dip2px(parent.getContext(), 20);
        } else if (viewType == 257) {
            params.bottomMargin = -AppUtil.DensityUtil.dip2px(parent.getContext(), 20);
            params.topMargin = -AppUtil.DensityUtil.dip2px(parent.getContext(), 6);
        } else if (viewType == 258) {
            params.topMargin = -AppUtil.DensityUtil.dip2px(parent.getContext(), 6);
            params.bottomMargin = 0;
        }
        view.setLayoutParams(params);
        return new BackUserSayingHolder(view);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Position 0 is checked first, so a one-item list gets type 256 and only the bottom
        // margin; two items give 256 and 258, three give 256, 257, 258.
        if (position == 0) {
            return 256;
        } else if (position == getCount() - 1) {
            return 258;
        } else {
            return 257;
        }
    }
}
