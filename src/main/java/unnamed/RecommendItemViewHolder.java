/*
 * Fills a recycled recommended-product row with image, name, sales count, price block and ad tag.
 * bindItem stores the item, which the click listener set up in the constructor reads, so a click
 * before the first bind does nothing. The click logs an analytics event and opens the product
 * detail route. Prices arrive as whole numbers divided by 100 before formatting. The price block
 * has two modes: point-price items, and normal items with an optional struck-through original
 * price.
 */
package unnamed;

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
 * 推荐商品
 */
public class RecommendItemViewHolder extends BaseViewHolder {

    private LinearLayout recommendLayout;
    private WdImageView image;
    private TextView buyerNumView;
    private TextView descText;
    private TextView originalPriceText;
    private BackUserPriceTextView priceText;

    // 广告标记
    private View adTag;
    private TextView originPriceText;
    private TextView pointText;

    /**
     * Set by bindItem and read by the click listener.
     */
    private ListSayingResponse.BackUserGLikeItem item;

    public RecommendItemViewHolder(View itemView) {
        super(itemView);
        recommendLayout = itemView.findViewById(R.id.recommend_item);
        image = itemView.findViewById(R.id.item_img);
        buyerNumView = itemView.findViewById(R.id.item_sales_txt);
        descText = itemView.findViewById(R.id.item_des_txt);
        priceText = itemView.findViewById(R.id.price_final);
        originalPriceText = itemView.findViewById(R.id.original_prize);
        adTag = itemView.findViewById(R.id.ad_tag);
        originPriceText = itemView.findViewById(R.id.tv_origin_price);
        pointText = itemView.findViewById(R.id.tv_point_str);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null until the first bind.
                if (item != null) {
                    NullMap eventParams = new NullMap();
                    eventParams.put("shopId", item.shopId);
                    eventParams.put("itemId", item.itemId);
                    eventParams.put("adsk", item.adsk);
                    eventParams.put("spoor", item.spoor);
                    // The same item, adsk and spoor values feed both the event and the route; the
                    // route takes the item id under "product_id".
                    WDUT.commitClickEvent("recitem_item", eventParams);
                    NullMap routeParams = new NullMap();
                    routeParams.put("product_id", item.itemId);
                    routeParams.put("adsk", item.adsk);
                    routeParams.put("spoor", item.spoor);
                    WDBRoute.goodsDetail(v.getContext(), routeParams);
                }
            }
        });
    }

    public void bindItem(ListSayingResponse.BackUserGLikeItem item) {
        // A null item leaves the previous item's views and click target in place.
        if (item == null) {
            return;
        }
        this.item = item;
        // Keeps the image square.
        image.setAspectRatio(1.0f);
        image.load(item.itemMainPic);
        // An empty name clears the text the reused view showed for an earlier item.
        if (!TextUtils.isEmpty(item.itemName)) {
            descText.setText(item.itemName.trim());
        } else {
            descText.setText("");
        }
        buildBuyerText(item.itemSoldout);

        bindPrice(item);
    }

    /**
     * A non-empty salesNum must parse as an int or this throws; "0" hides the view, "350" shows
     * 销量350, and "120000" shows 销量99999+.
     */
    private void buildBuyerText(String salesNum) {
        if (!TextUtils.isEmpty(salesNum)) {
            // 销量等于0不展示
            if (Integer.parseInt(salesNum) == 0) {
                buyerNumView.setVisibility(View.GONE);
            } else {
                String fixNumStr = "";
                if (Integer.parseInt(salesNum) > 99999) {
                    fixNumStr = "99999+";
                } else {
                    fixNumStr = salesNum;
                }
                salesNum = String.format("销量%s", fixNumStr);
                buyerNumView.setVisibility(View.VISIBLE);
                buyerNumView.setText(salesNum);
            }
        } else {
            buyerNumView.setVisibility(View.GONE);
        }
    }


    /**
     * 积分价格逻辑处理
     * isPointPrice == 1 为积分商品，显示积分价格 itemPointPrice 与积分 itemPoint
     * 否则显示 itemPrice，原价与之不同时显示划线原价
     */
    public void bindPrice(ListSayingResponse.BackUserGLikeItem item) {
        String pointTags = "";
        if (item.isPointPrice == 1) {
            // Example: itemPointPrice "1990" becomes 19.9 before formatting and is shown together
            // with itemPoint; a null or non-numeric string throws.
            priceText.setPrice(PriceUtil.getPriceString(Double.valueOf(item.itemPointPrice) / 100), item.itemPoint);
            // In point mode the struck-through original price is hidden, and originPriceText shows
            // the original point price instead.
            originalPriceText.setVisibility(View.GONE);
            // 原积分价格
            originPriceText.setText(String.format("\uffe5%s", PriceUtil.getPriceString(item.itemPointOriginalPrice / 100D)));
            if (item.commonTagList != null && item.commonTagList.size() > 0) {
                // If several tags have showType 0, the last one wins.
                for (ListSayingResponse.BackUserGLikeItem.CommonTag commonTag : item.commonTagList) {
                    if (commonTag.showType == 0) {
                        pointTags = commonTag.title;
                    }
                }
            }
            if (TextUtils.isEmpty(pointTags)) {
                pointText.setVisibility(View.GONE);
            } else {
                // A tag of 10 or more characters plus an original price with more than 3 digits
                // (e.g. 12990) caps the origin price at 38 dp; otherwise the cap is 200 px.
                if (pointTags.length() >= 10 && !TextUtils.isEmpty(String.valueOf(item.itemPointOriginalPrice)) && String.valueOf(item.itemPointOriginalPrice).length() > 3) {
                    originPriceText.setMaxWidth((int) (Resources.getSystem().getDisplayMetrics().density * 38f));
                } else {
                    originPriceText.setMaxWidth(200);
                }
                pointText.setVisibility(View.VISIBLE);
                pointText.setText(pointTags);
            }
        } else {
            // Normal mode clears and hides the point-mode views, which a reused row may still
            // show.
            pointText.setVisibility(View.GONE);
            pointText.setText("");
            originPriceText.setText("");
            originPriceText.setMaxWidth(200);
            priceText.setPrice(PriceUtil.getPriceString(Double.valueOf(item.itemPrice) / 100));
            // The strike line only shows when the original price is non-empty and differs as a
            // string from itemPrice; e.g. "1990" against "2990" shows ￥29.9 struck through.
            if (!TextUtils.isEmpty(item.itemOriginalPrice) && !TextUtils.equals(item.itemPrice, item.itemOriginalPrice)) {
                originalPriceText.setText("\uffe5" + PriceUtil.getPriceString(Double.valueOf(item.itemOriginalPrice) / 100));
                // The strike flag is ORed into the view's paint, so the other paint flags are
                // kept.
                originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
                originalPriceText.setVisibility(View.VISIBLE);
            } else {
                originalPriceText.setVisibility(View.GONE);
            }
        }


        // The ad tag is shown whenever dataTypeTitle is non-empty; the title text itself is not
        // shown here.
        if (!TextUtils.isEmpty(item.dataTypeTitle)) {
            adTag.setVisibility(View.VISIBLE);
        } else {
            adTag.setVisibility(View.GONE);
        }
    }
}
