// Stand-in for the app's pull-to-refresh library: a divider line under every row but the last.
package com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutItemDecoration extends BaseItemDecoration {

    private final Paint paint = new Paint();
    private int leftMargin;
    private int rightMargin;
    private int divideHeight;

    public LinearLayoutItemDecoration(Context context) {
        super(1);
        paint.setColor(Color.parseColor("#EEEEEE"));
        paint.setStyle(Paint.Style.FILL);
        divideHeight = 1;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setLeftMargin(int px) {
        leftMargin = px;
    }

    public void setRightMargin(int px) {
        rightMargin = px;
    }

    public void setDivideHeight(int px) {
        divideHeight = px;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean last = position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : divideHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divideHeight <= 0) {
            return;
        }
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(child.getLeft() + leftMargin, top, child.getRight() - rightMargin,
                    top + divideHeight, paint);
        }
    }
}
