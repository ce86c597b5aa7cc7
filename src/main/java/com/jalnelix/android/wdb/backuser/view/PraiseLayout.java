/*
 * Builds a horizontal row of circular 18 dp avatars for the users who liked an item, followed by a
 * text with the total count. Each setPraises call rebuilds all children and shows at most seven
 * slots. When the list holds more than seven, the seventh slot shows a "more" icon instead of an
 * avatar.
 */
package com.jalnelix.android.wdb.backuser.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.BackUserFavourInfo;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.List;

/**
 * @description: 一句话点赞头像流
 */
public class PraiseLayout extends LinearLayout {

    public PraiseLayout(Context context) {
        this(context, null);
    }

    public PraiseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PraiseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * 设置点赞头像流
     *
     * @param list
     * @param count
     */
    public void setPraises(List<BackUserFavourInfo> list, int count) {

        // A null list leaves the current views and visibility untouched.
        if (list == null) {
            return;
        }
        // An empty list hides the whole layout, though the count text is still rebuilt below.
        if (list.size() <= 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        removeAllViews();

        int length = Math.min(list.size(), 7);
        // Example: 10 likers give 7 slots, with six avatars and the "more" icon in the last slot;
        // exactly 7 likers give seven avatars.
        boolean isMore = list.size() > 7;

        for (int i = 0; i < length; i++) {
            WdImageView iv = new WdImageView(getContext());
            if (isMore && i == length - 1) {
                iv.load(R.drawable.wdb_backuser_praise_more_icon);
            } else {
                iv.load(list.get(i).authorInfo.userHeadUrl);
                Log.e("praise", "" + list.get(i).authorInfo.userHeadUrl);
            }
            iv.setRoundAsCircle(Color.parseColor("#EEEEEE"), 1);
            LayoutParams params = new LayoutParams(AppUtil.DensityUtil.dip2px(getContext(), 18), AppUtil.DensityUtil.dip2px(getContext(), 18));
            if (i == length - 1) {
                // Margins are in raw pixels, and the last slot gets the wider gap before the count
                // text.
                params.setMargins(0, 0, 25, 0);
            } else {
                params.setMargins(0, 0, 6, 0);
            }
            iv.setLayoutParams(params);
            addView(iv);
        }

        TextView tv = new TextView(getContext());
        tv.setTextSize(12);
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setText(count + "个赞同");
        addView(tv);
        // The count comes from the caller, not from the list size, and a count of 0 hides the text
        // even when avatars are shown.
        if (count > 0) {
            tv.setVisibility(VISIBLE);
        } else {
            tv.setVisibility(GONE);
        }
        invalidate();
    }
}
