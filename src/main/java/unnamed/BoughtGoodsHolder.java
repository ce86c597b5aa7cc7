/*
 * Shows one previously bought goods item, with its image, name and price, in a list row and opens
 * the goods detail page on tap. bindGoods stores the item, its id and the shop id. The click
 * listener attached once in the constructor reads those fields, so a tap before any bind does
 * nothing.
 */
package unnamed;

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

public class BoughtGoodsHolder extends BaseViewHolder {
    private WdImageView itemImage;
    private TextView nameText;
    private TextView priceText;
    private String shopId;
    private BackUserFamiliarResponse.GoodInfo goodInfo;

    private String productId;

    public BoughtGoodsHolder(View itemView) {
        super(itemView);
        itemImage = itemView.findViewById(R.id.bought_goods_iv);
        nameText = itemView.findViewById(R.id.bought_goods_name);
        priceText = itemView.findViewById(R.id.bought_goods_price);

        // Taps are ignored while productId is empty. That also covers goodInfo being null before
        // the first bind, because both are set together.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(productId)) {
                    Map<String, String> params = new NullMap();
                    params.put("itemId", goodInfo.itemId);
                    params.put("shopId", shopId);
                    WDUT.commitClickEvent("shop_back_item", params);
                    Map<String, String> detailParams = new NullMap();
                    detailParams.put("product_id", productId);
                    WDBRoute.goodsDetail(v.getContext(), detailParams);
                }
            }
        });
    }

    public void bindGoods(BackUserFamiliarResponse.GoodInfo goodInfo, String shopId) {
        // A null item keeps the previous binding, and its click target stays as it was.
        if (goodInfo == null) {
            return;
        }
        this.goodInfo = goodInfo;
        this.productId = goodInfo.itemId;
        this.shopId = shopId;
        itemImage.load(goodInfo.itemMainPic);
        nameText.setText(goodInfo.itemName);
        String price = NumberParser.parseDivision(goodInfo.itemPrice, 100d);
        // The same divided price string fills all three price arguments. The point-price flag is
        // true only when isPointPrice equals 1.
        PriceUtil.setPointPrice(priceText, null, price, price, price, goodInfo.itemPoint, "￥", goodInfo.isPointPrice == 1);
    }
}
