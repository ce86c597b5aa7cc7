/*
 * Lays out up to maxCount images in a grid whose shape comes from the layout mode read from the
 * XML attributes. setImgData clamps the count and computes rows and columns. It grows or shrinks
 * the children, reusing cached image views, and asks the adapter to load each item. onMeasure
 * derives one square cell size from the available width, and onLayout places each child by index
 * at its row and column. The adapter must be set before data, because the image views and their
 * click handling come from it.
 */
package com.jalnelix.android.wdb.backuser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.business.ui.adapter.NineImgAdapter;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的多张图片布局
 */
public class NineImageView<T> extends ViewGroup {

    private List<T> data;//图片数据

    /**
     * Cache of views created by index; views removed from the layout stay here and are reused when
     * the count grows again.
     */
    private List<WdImageView> imageViews = new ArrayList<>();

    /**
     * Cell edge in pixels, set during onMeasure and read by onLayout.
     */
    private int imageSize;//每张图的边长

    private int maxCount;//最大显示图片数量
    private int spacing;// 图片间距
    private int singleImageSize;//单张图片边长

    private int columnCount;//列数
    private int rowCount;//行数

    private int layoutMode;//布局方式

    private NineImgAdapter<T> adapter;

    public NineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public NineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public NineImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    public NineImageView(Context context) {
        this(context, null);
    }

    /**
     * 初始化配置xml属性
     *
     * @param context
     * @param attrs
     */
    private void initAttributes(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wdb_backuser_NineImage);
        // showImgTag holds the layout mode (default 1), maxImgSize the max count (default 9),
        // spaceSize the spacing (default 0), and singleImageSize the single image size (-1 means
        // no fixed size).
        layoutMode = a.getInt(R.styleable.wdb_backuser_NineImage_wdb_backuser_showImgTag, 1);
        maxCount = a.getInt(R.styleable.wdb_backuser_NineImage_wdb_backuser_maxImgSize, 9);
        spacing = (int) a.getDimension(R.styleable.wdb_backuser_NineImage_wdb_backuser_spaceSize, 0);
        singleImageSize = a.getDimensionPixelSize(R.styleable.wdb_backuser_NineImage_wdb_backuser_singleImageSize, -1);
        a.recycle();

    }

    /**
     * 设置数据进行布局
     */
    public void setImgData(List<T> data) {
        // Null or empty data only hides the view and keeps the children and the stored list, so
        // the next call compares against the last non-empty list.
        if (data == null || data.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        // Shown again when data comes after empty data, as a recycled row gives it.
        setVisibility(VISIBLE);

        int count = clampCount(data.size());

        int[] grid = computeGrid(count, layoutMode);
        rowCount = grid[0];
        columnCount = grid[1];

        // On the first fill, a missing adapter makes obtainImageView return null, and the fill
        // stops before data is stored.
        if (this.data == null) {
            for (int i = 0; i < count; i++) {
                WdImageView iv = obtainImageView(i);
                if (iv == null) {
                    return;
                }
                addView(iv, generateDefaultLayoutParams());
            }
        } else {
            // The old count is clamped the same way, so it matches the number of children added
            // earlier.
            int oldChildCount = clampCount(this.data.size());
            if (count > oldChildCount) {// 需要增加视图
                for (int i = oldChildCount; i < count; i++) {
                    WdImageView iv = obtainImageView(i);
                    addView(iv, generateDefaultLayoutParams());
                }

            } else if (count < oldChildCount) {// 需要减少视图
                removeViews(count, oldChildCount - count);
            }
        }

        // Stored only after the children are adjusted, since the old count above is read from the
        // previous list.
        this.data = data;
        requestLayout();// 布局变化了，请求重新布局
        int newchildCount = clampCount(this.data.size());
        for (int i = 0; i < newchildCount; i++) {

            WdImageView iv = (WdImageView) getChildAt(i);
            if (this.adapter != null) {
                // Without an adapter the children keep whatever images they showed before.
                adapter.defineImg(getContext(), iv, data.get(i));
            }
        }
    }

    /**
     * 限制数量不超过最大显示数量
     *
     * @param count
     * @return
     */
    private int clampCount(int count) {
        // Example: maxCount 9 with 12 items gives 9, and 4 items stay 4.
        return count > maxCount ? maxCount : count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are not measured here; their size comes only from the bounds set in onLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int thisWidth = width - getPaddingLeft() - getPaddingRight();
        if (data == null || data.size() <= 0) {
            setMeasuredDimension(width, width);
        } else {
            int size;
            //两张图或者四张图宽度占2/3
            if (data.size() == 4 || data.size() == 2) {
                // Uses the unclamped list size. Example: width 900 and spacing 15 give (900 - 30)
                // * 2 / 3 + 15 = 595, and with 2 columns each cell is (595 - 15) / 2 = 290.
                thisWidth = (thisWidth - spacing * 2) * 2 / 3 + spacing;
            }
            if (data.size() == 1 && singleImageSize != -1) {
                // A fixed single-image size is capped at the usable width.
                size = singleImageSize <= thisWidth ? singleImageSize : thisWidth;
            } else {
                int columnCount = this.columnCount;
                size = (thisWidth - (columnCount - 1) * spacing) / columnCount;
            }
            imageSize = size;
            // Example: 3 rows of 290 with spacing 15 and no padding give 870 + 30 = 900.
            int height = size * rowCount + spacing * (rowCount - 1) + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(width, height);

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (data == null) {
            return;
        }
        int count = clampCount(data.size());
        for (int i = 0; i < count; i++) {

            WdImageView childrenView = (WdImageView) getChildAt(i);
            // 布局子视图
            // 1:计算x,y坐标
            int rowNum = i / columnCount;// 所在行
            int columnNum = i % columnCount;// 所在列

            int left = columnNum * (this.imageSize + spacing) + getPaddingLeft();
            int top = rowNum * (this.imageSize + spacing) + getPaddingTop();

            // 布局子视图
            childrenView.layout(left, top, left + imageSize, top + imageSize);

        }

    }

    // 获取图片控件，已创建过的直接复用
    private WdImageView obtainImageView(final int i) {
        // Views are cached by position, so once index i has a view, later calls return the same
        // one.
        if (i < imageViews.size()) {
            return imageViews.get(i);
        }
        WdImageView iv = null;
        if (adapter != null) {
            iv = this.adapter.getImageView(getContext());
            // The listener captures the index but reads data at click time, so it reports the item
            // now shown at that position.
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //处理点击事件
                    adapter.ItemClick(getContext(), (WdImageView) v, i, data.get(i));
                }
            });
        } else {
            Log.e("wdexpCommunity", "must be have an adapter");
            return null;
        }

        imageViews.add(iv);
        return iv;
    }

    /**
     * @param count   最终显示图片数量
     * @param rule    布局模式
     * @return 对应模式下的行列数
     */
    private int[] computeGrid(int count, int rule) {
        int[] grid = new int[2];
        switch (rule) {
            case 1:// 固定3列
                // Rounds up: 7 images give 7 / 3 + 1 = 3 rows of 3 columns.
                grid[0] = count / 3 + (count % 3 == 0 ? 0 : 1);
                grid[1] = 3;
                break;
            case 2:// 按数量排列
                // Examples: 2 images give one row of 2, 4 give 2 by 2, 5 or 6 give 2 rows of 3,
                // and 7 to 9 give 3 rows of 3.
                if (count <= 3) {
                    grid[0] = 1;
                    grid[1] = count;
                } else if (count < 5) {
                    grid[0] = 2;
                    grid[1] = 2;
                } else {
                    grid[0] = count < 7 ? 2 : 3;
                    grid[1] = 3;
                }
                break;
        }
        // Modes other than 1 and 2 leave both values at zero.
        return grid;
    }

    public void setAdapter(NineImgAdapter adapter) {
        // Click listeners read this field at click time, so a new adapter also handles clicks on
        // views created earlier.
        this.adapter = adapter;
    }
}
