// Stand-in for the app's pull-to-refresh library: the exposure-report callback of WdRecyclerView.
package com.jalnelix.lib.pulltorefresh.base.listener;

public interface TriggerRecycleToReport {

    /** Both positions are data indexes (header rows not counted), first and last visible item. */
    void triggerReport(int itemStartPosition, int lastVisibleItemPosition);
}
