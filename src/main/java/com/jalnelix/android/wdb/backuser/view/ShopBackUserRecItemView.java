/*
 * Shows one recommended shop item as a vertical card with its main picture, name, price and
 * repeat-buyer rate. Both constructors inflate the layout into this view and look up the child
 * views. setData then fills them from a SayingRecItem, building the price text through setPrice.
 */
package com.jalnelix.android.wdb.backuser.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.ListSayingResponse;
import com.jalnelix.android.wdb.business.ui.text.AdaptiveTextView;
import com.qualator.wdimage.imagelib.view.WdImageView;

/**
 * 店铺回头客推荐宝贝item
 */
public class ShopBackUserRecItemView extends LinearLayout {

    private TextView itemName;
    private WdImageView mainPic;
    private AdaptiveTextView priceView;
    private TextView rateView;

    public ShopBackUserRecItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public ShopBackUserRecItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        inflate(context, R.layout.wdb_backuser_shop_back_user_rec_item_view, this);
        itemName = findViewById(R.id.item_name);
        mainPic = findViewById(R.id.main_pic);
        priceView = findViewById(R.id.price);
        rateView = findViewById(R.id.back_user_rate);
        // The card is set to vertical and given its background in code after the layout is
        // inflated.
        setOrientation(VERTICAL);
        setBackground(getResources().getDrawable(R.drawable.wdb_backuser_tab_bg));
    }

    /**
     * With points the text is the currency prefix, pointPriceText when priceYuanText is non-empty,
     * then "+N分 ". For example, 200 points gives prefix + price + "+200分 ". Without points it is
     * the prefix plus priceYuanText.
     */
    private void setPrice(String priceYuanText, String pointPriceText, int point) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(getContext().getString(R.string.wdb_backuser_rmb));
        if (point > 0) {
            if (!TextUtils.isEmpty(priceYuanText)) {
                spannableStringBuilder.append(pointPriceText);
            }
            spannableStringBuilder.append("+").append(point + "分 ");
        } else {
            if (!TextUtils.isEmpty(priceYuanText)) {
                spannableStringBuilder.append(priceYuanText);
            }
        }
        // The flag passed is true exactly when point > 0, so the price view knows the text carries
        // points.
        priceView.setPriceText(spannableStringBuilder.toString(), point > 0 ? true : false);
    }

    public void setData(ListSayingResponse.SayingRecItem data) {
        if (data != null) {
            // An aspect ratio of 1 asks for a square main picture.
            mainPic.setAspectRatio(1f);
            mainPic.load(data.itemMainPic);

            String priceYuanText = data.getItemPriceFormat();
            String pointPriceText = data.getPointPriceFormat();
            // The price is set only when the yuan text is non-empty; otherwise the price view
            // keeps its earlier text.
            if (!TextUtils.isEmpty(priceYuanText)) {
                setPrice(priceYuanText, pointPriceText, data.getGoodsPoint());
            }
            if (!TextUtils.isEmpty(data.itemName)) {
                // The name is trimmed before it is shown, and a null or empty name leaves the
                // previous text in place.
                itemName.setText(data.itemName.trim());
            }
            if(!TextUtils.isEmpty(data.backUserRate)){
                // The rate text is shown as given, and a null or empty rate leaves the view
                // unchanged.
                rateView.setText(data.backUserRate);
            }
        }
    }
}
