package unnamed;

import android.view.ViewGroup;

import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.BackUserFamiliarResponse;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

/**
 * Single view type. The same shopId is passed with every item.
 */
public class BoughtGoodsAdapter extends BaseQuickAdapter<BackUserFamiliarResponse.GoodInfo> {
    private String shopId;

    @Override
    protected void convert(BaseViewHolder holder, BackUserFamiliarResponse.GoodInfo data, int position) {
        bindGood(holder, data,position);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new BoughtGoodsHolder(getItemView(R.layout.wdb_backuser_bought_goods_item, parent));
    }

    protected void bindGood(BaseViewHolder holder, BackUserFamiliarResponse.GoodInfo data, int position) {
        // shopId is read at bind time, so setShopId must run before binding to apply. A null item
        // is passed through unchanged.
        if(holder instanceof BoughtGoodsHolder){
            ((BoughtGoodsHolder) holder).bindGoods(data, shopId);
        }
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
