/*
 * Builds a white horizontal row of 53dp image slots from a goods list: six slots whenever the list
 * is non-null. Slots beyond the list's size load an empty URL and get no click handler. Tapping a
 * filled slot logs a "shop_back_item" click event with the item and shop ids, then opens the goods
 * detail route for that item.
 */
package com.jalnelix.android.wdb.backuser.view;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.backuser.bean.BackUserFamiliarResponse;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackUserWriteImgList extends LinearLayout {

    public BackUserWriteImgList(Context context) {
        this(context,null);
    }

    public BackUserWriteImgList(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BackUserWriteImgList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    public   void   setImgList(final List<BackUserFamiliarResponse.GoodInfo> goods,final String shopId){
        // Existing views are removed first, so calling this again on a reused row replaces the
        // slots instead of appending six more.
        clearCache();
        // A null list leaves the row empty. An empty list still gives six blank slots. A list with
        // more than six goods shows only the first six.
        if(goods!=null){
            for(int   i=0;i<6;i++){
                // A final copy of the loop counter, so each click handler reads its own item.
                final int index = i;
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(AppUtil.DensityUtil.dip2px(getContext(),53),AppUtil.DensityUtil.dip2px(getContext(),53));
                // The 5 here is raw pixels, unlike the slot size, which is converted from dp.
                layoutParams.setMargins(0,0,5,0);
                WdImageView imageView=new WdImageView(getContext());
                imageView.setLayoutParams(layoutParams);
                addView(imageView);
                if(i < goods.size()) {
                    imageView.load(goods.get(i).itemMainPic);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HashMap<String, String> utMap = new HashMap<String, String>();
                            // String concatenation turns a null id into the text "null" instead of
                            // throwing.
                            utMap.put("itemId",""+goods.get(index).itemId);
                            utMap.put("shopId",""+shopId);
                            WDUT.commitClickEvent("shop_back_item",utMap);

                            Map<String,String> params=new HashMap<String,String>();
                            params.put("product_id",goods.get(index).itemId);
                            WDBRoute.goodsDetail(view.getContext(),params);
                        }
                    });
                }else {
                    imageView.load("");
                }
            }
        }
    }

    public void clearCache(){
        removeAllViews();
    }
}
