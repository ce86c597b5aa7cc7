/*
 * Binds bought-goods rows with BoughtGoodsVH, passing the current shop id with each item.
 */
package com.jalnelix.android.wdb.backuser.adapter;

import android.view.ViewGroup;

import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.BackUserFamiliarResponse;
import com.jalnelix.android.wdb.backuser.viewholder.BoughtGoodsVH;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class BoughtGoodsAdapter extends BaseQuickAdapter<BackUserFamiliarResponse.GoodInfo> {
    /**
     * Null until setShopId is called, so rows bound before then receive null. Rows already bound
     * keep the old value until they are bound again.
     */
    private String mShopId;

    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new BoughtGoodsVH(getItemView(R.layout.wdb_backuser_bought_goods_item, parent));
    }

    @Override
    protected void convert(BaseViewHolder helper, BackUserFamiliarResponse.GoodInfo item, int position) {
        if(helper instanceof BoughtGoodsVH) {
            ((BoughtGoodsVH) helper).bindData(item, mShopId);
        }
    }

    public void setShopId(String shopId) {
        mShopId = shopId;
    }
}
