/*
 * Shows one purchased item in a list row: bindData stores the item, its id and the shop id, then
 * fills the image, name and price views. The click listener set up in the constructor reads that
 * stored state. A click records a "shop_back_item" event carrying the item and shop ids, then
 * opens the goods detail route with the item id as product_id.
 */
package com.jalnelix.android.wdb.backuser.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.BackUserFamiliarResponse;
import com.jalnelix.android.wdb.business.common.util.PriceUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.tool.NumberParser;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.Map;

public class BoughtGoodsVH extends BaseViewHolder {

    private WdImageView mGoodsImageIv;

    private TextView mGoodsNameTv;

    private TextView mGoodsPriceTv;

    private String mGoodsId;

    private String mShopId;

    private com.jalnelix.android.wdb.backuser.bean.BackUserFamiliarResponse.GoodInfo mGoodsInfo;

    public BoughtGoodsVH(View itemView) {
        super(itemView);
        mGoodsImageIv = itemView.findViewById(R.id.bought_goods_iv);
        mGoodsNameTv = itemView.findViewById(R.id.bought_goods_name);
        mGoodsPriceTv = itemView.findViewById(R.id.bought_goods_price);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until bindData has stored a non-empty itemId; mGoodsInfo is
                // set in the same call, so it is non-null here.
                if (!TextUtils.isEmpty(mGoodsId)) {
                    NullMap<String, String> map = new NullMap<>();
                    map.put("itemId", mGoodsInfo.itemId);
                    map.put("shopId", mShopId);
                    WDUT.commitClickEvent("shop_back_item", map);

                    Map<String, String> params = new NullMap<>();
                    params.put("product_id", mGoodsId);
                    WDBRoute.goodsDetail(v.getContext(), params);
                }

            }
        });
    }

    public void bindData(com.jalnelix.android.wdb.backuser.bean.BackUserFamiliarResponse.GoodInfo bean, String shopId) {
        // A null bean leaves the previously bound fields and views as they were.
        if (bean != null) {
            mGoodsInfo = bean;
            mGoodsId = bean.itemId;
            mShopId = shopId;
            mGoodsImageIv.load(bean.itemMainPic);
            mGoodsNameTv.setText(bean.itemName);
            // itemPrice is divided by 100.0, so an itemPrice of 1999 stands for 19.99.
            String price = NumberParser.parseDivision(bean.itemPrice, 100.0);
            // The point-price mode is used only when isPointPrice equals 1.
            PriceUtil.setPointPrice(mGoodsPriceTv, null, price, price, price, bean.itemPoint, "￥", bean.isPointPrice == 1);
        }
    }
}
