// Stand-in for the app's price formatting helper: yuan amounts with two decimals, and
// "price+points" labels for goods bought with points.
package com.jalnelix.android.wdb.business.common.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PriceUtil {

    /** 19.9 gives "19.90". */
    public static String getPriceString(double price) {
        if (Double.isNaN(price) || Double.isInfinite(price)) {
            return "";
        }
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Shows "￥19.90" (or "￥19.90~29.90" when the lowest and highest prices differ), followed by
     * "+N积分" for goods bought with points. The second view (an original-price label) is hidden,
     * since no original price is given here.
     */
    public static void setPointPrice(TextView priceView, TextView originalPriceView, String price,
                                     String minPrice, String maxPrice, int points, String currencySign,
                                     boolean isPointPrice) {
        if (originalPriceView != null) {
            originalPriceView.setVisibility(View.GONE);
        }
        if (priceView == null) {
            return;
        }
        String sign = currencySign == null ? "" : currencySign;
        StringBuilder text = new StringBuilder(sign);
        if (!TextUtils.isEmpty(minPrice) && !TextUtils.isEmpty(maxPrice) && !minPrice.equals(maxPrice)) {
            text.append(minPrice).append("~").append(maxPrice);
        } else {
            text.append(price == null ? "" : price);
        }
        if (isPointPrice && points > 0) {
            text.append("+").append(points).append("积分");
        }
        priceView.setText(text.toString());
    }
}
