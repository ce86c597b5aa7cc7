/*
 * Spaces the cells of a two-column grid and paints a filled strip to the right of every visible
 * child. getItemOffsets reads each child's span index to set its gaps, and onDraw paints the
 * strips in the colour from setSpacingColor, both sized from the spacing value that setSpacingDp
 * changes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.BaseItemDecoration;

public class GridSpacingItemDecoration extends BaseItemDecoration {

    private Context context;
    private int spacing;
    private Paint paint;

    public GridSpacingItemDecoration(Context context, int spanCount) {
        super(spanCount);
        this.context = context;
        spacing = AppUtil.DensityUtil.dip2px(context, 4.5f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the fill colour of the drawn strips, which is white by default.
     */
    public void setSpacingColor(@ColorInt int color) {
        paint.setColor(color);
    }

    /**
     * Converts to pixels at once; the new value applies on the next layout and redraw.
     */
    public void setSpacingDp(int spacingDp) {
        spacing = AppUtil.DensityUtil.dip2px(context, spacingDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast requires the RecyclerView to use a GridLayoutManager.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // Only single-span cells in columns 0 and 1 get offsets; full-span and other cells keep
        // what the base class set. Column 0 gets spacing on the right and column 1 on the left, so
        // the gap between them is 2 × spacing; e.g. 9 px spacing gives an 18 px gap and an 18 px
        // bottom gap.
        if (layoutParams.getSpanSize() == 1 && layoutParams.getSpanIndex() == 0) {
            outRect.set(0, 0, spacing, spacing * 2);
        } else if (layoutParams.getSpanSize() == 1 && layoutParams.getSpanIndex() == 1) {
            outRect.set(spacing, 0, 0, spacing * 2);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawSpacing(c, parent);
    }

    private void drawSpacing(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = parent.getChildAt(index);

            // The strip starts at the child's right edge, is 2 × spacing wide to match the column
            // gap and only as tall as the child, so the bottom gaps are not painted.
            int left = child.getRight();
            int right = left + spacing * 2;
            int top = child.getTop();
            int bottom = child.getBottom();
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
