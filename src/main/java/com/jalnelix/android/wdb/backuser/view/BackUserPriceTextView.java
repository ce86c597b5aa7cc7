/*
 * Price label that builds its text from a price and an optional points amount, joined by "+", with
 * a ¥ prefix unless the layout attribute turns it off. Style attributes are read only when an
 * AttributeSet is supplied.
 */
package com.jalnelix.android.wdb.backuser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalnelix.android.wdb.backuser.R;

public class BackUserPriceTextView extends AppCompatTextView {
    /**
     * 是否显示￥符号，默认显示
     */
    private boolean noYuanSign;
    /**
     * Both sizes default to 11 and can be overridden from layout dimensions in readStyleAttrs.
     */
    private int priceTextSize = 11;
    private int pointsTextSize = 11;

    public BackUserPriceTextView(Context context) {
        super(context);
    }

    public BackUserPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttrs(attrs);
    }

    public BackUserPriceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleAttrs(attrs);
    }

    private void readStyleAttrs(AttributeSet attrs) {
        if (attrs == null)
            return;

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.wdb_backuser_PriceTextView);
        // True hides the ¥ prefix; it defaults to false, so the sign is shown.
        noYuanSign = ta.getBoolean(R.styleable.wdb_backuser_PriceTextView_wdb_backuser_PriceTextViewHeadGone, false);
        priceTextSize = ta.getDimensionPixelSize(R.styleable.wdb_backuser_PriceTextView_wdb_backuser_PriceTextViewHeadSize, priceTextSize);
        pointsTextSize = ta.getDimensionPixelSize(R.styleable.wdb_backuser_PriceTextView_wdb_backuser_PriceTextViewTailSize, pointsTextSize);
        ta.recycle();
    }

    public void setPrice(String price) {
        setPrice(price, null);
    }

    public void setPrice(String price, String points) {
        setPriceAndPoints(price, points, false);
    }

    public void setPriceAndPoints(String price, String points, boolean isFromPrice) {
        // Returns without touching the text when the price is empty and the points are empty or
        // "0", so the earlier text stays.
        if (TextUtils.isEmpty(price) && (TextUtils.isEmpty(points) || TextUtils.equals(points, "0"))) {
            return;
        }

        StringBuilder ssb = new StringBuilder(price == null ? "" : price);

        // A points value of "0" is treated as no points. For example, price "12.5" with points
        // "100" gives "¥12.5+100积分".
        if (!TextUtils.isEmpty(points) && !TextUtils.equals(points, "0")) {
            if (!TextUtils.isEmpty(ssb)) {
                ssb.append("+");
            }
            ssb.append(points);
            ssb.append(isFromPrice ? "积分起" : "积分");
        }

        // Skips the prefix when the text already starts with ¥, so a price "¥3" is not doubled.
        if (!noYuanSign && !ssb.toString().startsWith("￥")) {
            ssb.insert(0, "￥");
        }

        setText(ssb);
    }
}
