// Stand-in for the app's pull-to-refresh library: the scroll callbacks WdRecyclerView forwards.
package com.jalnelix.lib.pulltorefresh.recyclerview.listener;

import android.view.ViewGroup;

public abstract class ScrollRecycleListener {

    /** view is the inner RecyclerView; scrollState is a RecyclerView.SCROLL_STATE_* value. */
    public abstract void onScrollStateChanged(ViewGroup view, int scrollState);

    /** view is the inner RecyclerView; firstVisibleItem is an adapter position. */
    public abstract void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount);
}
