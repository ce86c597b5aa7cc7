// Stand-in for the app's nine-image grid adapter: makes a cell, fills it, answers its click.
package com.jalnelix.android.wdb.business.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.qualator.wdimage.imagelib.view.WdImageView;

public abstract class NineImgAdapter<T> {

    public abstract void defineImg(Context context, WdImageView imageView, T item);

    public abstract void ItemClick(Context context, WdImageView imageView, int position, T item);

    /** A new grid cell. */
    public WdImageView getImageView(Context context) {
        WdImageView imageView = new WdImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
