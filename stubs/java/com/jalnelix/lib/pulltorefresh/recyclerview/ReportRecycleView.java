// Stand-in for the app's pull-to-refresh library: the list inside WdRecyclerView, a plain AndroidX RecyclerView.
package com.jalnelix.lib.pulltorefresh.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ReportRecycleView extends RecyclerView {

    public ReportRecycleView(Context context) {
        super(context);
    }

    public ReportRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
