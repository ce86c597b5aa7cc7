// Stand-in for the app's pull-to-refresh library: the refresh callbacks of its pull-to-refresh views.
package com.jalnelix.lib.pulltorefresh.base.listener;

public interface OnRefreshListener {

    /** The user pulled down at the top of the list (modes that allow it). */
    void onPullDownToRefresh();

    /** The user pulled up at the end of the list, or auto loading reached the end. */
    void onPullUpToRefresh();
}
