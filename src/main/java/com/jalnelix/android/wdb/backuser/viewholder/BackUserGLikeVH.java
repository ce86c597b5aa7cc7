/*
 * Binds one recommended item into a list row: a square main picture, the trimmed name, a capped
 * sales count, a price block and an ad tag. The price block has two modes chosen by isPointPrice:
 * a points-market price with an original price and an optional tag title, or a normal price with a
 * struck-through original price. The item stored by bind is shared with the row click listener,
 * which commits a click event and opens goods detail for that item.
 */
package com.jalnelix.android.wdb.backuser.viewholder;

import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.ListSayingResponse;
import com.jalnelix.android.wdb.backuser.view.BackUserPriceTextView;
import com.jalnelix.android.wdb.business.common.util.PriceUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

/**
 * 回头客
 */
public class BackUserGLikeVH extends BaseViewHolder {
    /**
     * Set only by bind with a non-null bean and read by the row click listener, so it stays null
     * until the first such bind.
     */
    private ListSayingResponse.BackUserGLikeItem mGLikeItem;

    private LinearLayout  recommendItemView;
    private WdImageView   recommendItemImg;
    private TextView      recommendItemSales;
    private TextView      recommendItemDes;
    private BackUserPriceTextView  recommendPriceFinalTxt;
    private TextView      recommendPriceOriTxt;
    private View          recommendAdView;
    private TextView      originPriceTv;
    private TextView      pointStrTv;

    public BackUserGLikeVH(View itemView) {
        super(itemView);
        recommendItemView = itemView.findViewById(R.id.recommend_item);
        recommendItemImg = itemView.findViewById(R.id.item_img);
        recommendItemSales = itemView.findViewById(R.id.item_sales_txt);
        recommendItemDes = itemView.findViewById(R.id.item_des_txt);
        recommendPriceFinalTxt = itemView.findViewById(R.id.price_final);
        recommendPriceOriTxt = itemView.findViewById(R.id.original_prize);
        recommendAdView = itemView.findViewById(R.id.ad_tag);
        originPriceTv = itemView.findViewById(R.id.tv_origin_price);
        pointStrTv = itemView.findViewById(R.id.tv_point_str);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before any bind do nothing; otherwise the same item id goes out as itemId
                // in the analytics event and as product_id in the route parameters.
                if (mGLikeItem != null) {
                    NullMap<String, String> utParams = new NullMap<>();
                    utParams.put("shopId", mGLikeItem.shopId);
                    utParams.put("itemId", mGLikeItem.itemId);
                    utParams.put("adsk", mGLikeItem.adsk);
                    utParams.put("spoor", mGLikeItem.spoor);
                    WDUT.commitClickEvent("recitem_item", utParams);

                    NullMap<String, String> params = new NullMap<>();
                    params.put("product_id", mGLikeItem.itemId);
                    params.put("adsk", mGLikeItem.adsk);
                    params.put("spoor", mGLikeItem.spoor);
                    WDBRoute.goodsDetail(view.getContext(), params);
                }
            }
        });
    }

    /**
     * A null bean changes nothing, so the row keeps whatever an earlier bind put into it.
     */
    public void bind(ListSayingResponse.BackUserGLikeItem bean) {
        if (bean != null) {
            this.mGLikeItem = bean;
            // An aspect ratio of 1 keeps the picture square whatever its source size.
            recommendItemImg.setAspectRatio(1);
            recommendItemImg.load(bean.itemMainPic);

            // An empty name leaves the previous text in the view instead of clearing it.
            if (!TextUtils.isEmpty(bean.itemName)) {
                recommendItemDes.setText(bean.itemName.trim());
            }
            setSoldCount(bean.itemSoldout);

            setPrice(bean);
        }
    }

    private void setSoldCount(String soldCount) {
        if (!TextUtils.isEmpty(soldCount)) {
            // Zero hides the label; larger counts are capped, so "123456" is shown as 销量99999+
            // while "250" is shown as 销量250.
            if (Integer.parseInt(soldCount) != 0) {
                soldCount = String.format("销量%s", Integer.parseInt(soldCount) > 99999 ? "99999+" : soldCount);
                recommendItemSales.setVisibility(View.VISIBLE);
                recommendItemSales.setText(soldCount);
            } else {
                recommendItemSales.setVisibility(View.GONE);
            }
        } else {
            recommendItemSales.setVisibility(View.GONE);
        }
    }

    /**
     * Every view this method touches is set in both branches or reset in the normal branch,
     * because a reused row may still show values from an item of the other mode.
     */
    public void setPrice(ListSayingResponse.BackUserGLikeItem bean) {
        //积分集市价格展示
        if (bean.isPointPrice == 1) {
            // Prices arrive in hundredths, so an itemPointPrice of "1999" becomes 19.99 before
            // PriceUtil formats it.
            String finalPriceTxt =
                    PriceUtil.getPriceString(Double.valueOf(bean.itemPointPrice) / 100.0);
            recommendPriceFinalTxt.setPrice(finalPriceTxt, bean.itemPoint);
            recommendPriceOriTxt.setVisibility(View.GONE);
            originPriceTv.setText("￥" + PriceUtil.getPriceString(bean.itemPointOriginalPrice / 100.0));
            String pointString = "";
            if (bean.commonTagList != null && bean.commonTagList.size() > 0) {
                // If several tags have showType 0, the last one in the list supplies the text.
                for (ListSayingResponse.BackUserGLikeItem.CommonTag tag : bean.commonTagList) {
                    if (tag.showType == 0) {
                        pointString = tag.title;
                    }
                }
            }
            if (TextUtils.isEmpty(pointString)) {
                pointStrTv.setVisibility(View.GONE);
            } else {
                // A long tag title (10 or more characters) together with an original point price
                // of four or more digits (for example 12345, whose string has length 5) narrows
                // the original price view.
                if (pointString.length() >= 10 && !TextUtils.isEmpty(String.valueOf(bean.itemPointOriginalPrice)) && String.valueOf(bean.itemPointOriginalPrice).length() > 3) {
                    // 38 dp is converted to pixels with the system display density, so at density
                    // 3.0 the limit is 114 px.
                    originPriceTv.setMaxWidth((int) (38 * Resources.getSystem().getDisplayMetrics().density));
                } else {
                    originPriceTv.setMaxWidth(200);
                }
                pointStrTv.setVisibility(View.VISIBLE);
                pointStrTv.setText(pointString);
            }
        } else {
            //普通价格展示
            pointStrTv.setVisibility(View.GONE);
            // These point-mode views are cleared and their width limit restored so a reused row
            // does not keep point-mode text.
            pointStrTv.setText("");
            originPriceTv.setText("");
            originPriceTv.setMaxWidth(200);
            String finalPriceTxt =
                    PriceUtil.getPriceString(Double.valueOf(bean.itemPrice) / 100.0);
            recommendPriceFinalTxt.setPrice(finalPriceTxt);

            // The two prices are compared as strings, so the struck-through original price appears
            // only when it is non-empty and its text differs from itemPrice.
            if (!TextUtils.isEmpty(bean.itemOriginalPrice) && !TextUtils.equals(bean.itemPrice, bean.itemOriginalPrice)) {
                recommendPriceOriTxt.setText("￥" + PriceUtil.getPriceString(Double.valueOf(bean.itemOriginalPrice) / 100.0));
                // The strike-through flag is ORed into the existing paint flags, so other paint
                // settings stay as they were.
                recommendPriceOriTxt.getPaint().setFlags(recommendPriceOriTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                recommendPriceOriTxt.setVisibility(View.VISIBLE);
            } else {
                recommendPriceOriTxt.setVisibility(View.GONE);
            }
        }
        //广告标签
        if (!TextUtils.isEmpty(bean.dataTypeTitle)) {
            recommendAdView.setVisibility(View.VISIBLE);
        } else {
            recommendAdView.setVisibility(View.GONE);
        }
    }
}
