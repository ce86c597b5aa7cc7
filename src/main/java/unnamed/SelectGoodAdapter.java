/*
 * Shows a list of selectable goods, each with a cover image, name, reason text and an icon
 * reflecting the item's isSelect flag. There is no click handling here, so a selection change has
 * to update isSelect and rebind the row.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.BackBuyListResponse;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

/**
 * 选择推荐商品的adapter
 */
public class SelectGoodAdapter extends BaseQuickAdapter<BackBuyListResponse.Item> {

    @Override
    protected void convert(BaseViewHolder holder, BackBuyListResponse.Item data, int position) {
        bindItem(holder, data, position);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new SelectGoodViewHolder(getItemView(R.layout.wdb_backuser_view_select_good_layout,parent));
    }

    /**
     * A null item is skipped; the cast holds because onCreateDefViewHolder only creates
     * SelectGoodViewHolder.
     */
    protected void bindItem(BaseViewHolder holder, BackBuyListResponse.Item data, int position) {
        if (data == null) {
            return;
        }
        SelectGoodViewHolder viewHolder = (SelectGoodViewHolder) holder;

        viewHolder.coverImage.showImgWithUri(data.itemMainPic);
        viewHolder.titleText.setText(data.itemName);
        viewHolder.reasonText.setText(data.recommendReason);

        // Both branches set an icon, so a recycled row never keeps the previous item's selection
        // state.
        if(data.isSelect) {
            viewHolder.selectIcon.setImageResource(R.drawable.wdb_backuser_recommand_select_icon);
        } else {
            viewHolder.selectIcon.setImageResource(R.drawable.wdb_backuser_recommand_no_select_icon);
        }
    }




    /**
     * Nested class, so its private view fields stay reachable from bindItem in the enclosing
     * adapter.
     */
    public static final class SelectGoodViewHolder extends BaseViewHolder {
        private TextView titleText;
        private TextView reasonText;
        private ImageView selectIcon;
        private WdImageView coverImage;

        public SelectGoodViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.select_title);
            reasonText = view.findViewById(R.id.select_count);
            selectIcon = view.findViewById(R.id.select_icon);
            coverImage = view.findViewById(R.id.select_img);

        }


    }
}
