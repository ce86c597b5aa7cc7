// Stand-in for the app's pull-to-refresh library: a pull-to-refresh list wrapping a ReportRecycleView
// (an AndroidX RecyclerView, vertical LinearLayoutManager by default).
// - Headers and footers: handed to the BaseQuickAdapter set with setAdapter (see there); views added
//   before the adapter is set are handed over when it is.
// - Pull gestures (per Mode): dragging down at the top calls onPullDownToRefresh, dragging up at the
//   end calls onPullUpToRefresh. Auto loading (openPreLoading(n)): when a scroll or a layout brings
//   the last visible row within n rows of the end, onPullUpToRefresh is posted once; the next one
//   waits for onAutoLoadingFinish or onRefreshComplete. pauseAutoLoading stops loading more (no more
//   pages) until openPreLoading; closePreLoading turns auto loading off.
// - Exposure report: setTriggerRecycleToReportListener(l, ms) calls l.triggerReport(first, last) with
//   the visible data indexes on scroll, at most once per ms (the last scroll is always reported);
//   callReport() reports now, or after the pending layout.
package com.jalnelix.lib.pulltorefresh.recyclerview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollRecycleListener;

import java.util.ArrayList;
import java.util.List;

public class WdRecyclerView extends WdPullToRefreshBase<ReportRecycleView> {

    private static final int DEFAULT_PRELOAD_COUNT = 5;

    private final ReportRecycleView recyclerView;
    private final ReportScrollListener scrollListener = new ReportScrollListener();
    private final List<View> pendingHeaders = new ArrayList<>();
    private final List<View> pendingFooters = new ArrayList<>();
    private final int pullThreshold;

    private RecyclerView.ItemDecoration mainDecoration;
    private boolean mainDecorationIsDefault;

    private boolean preLoading;
    private int preLoadCount = DEFAULT_PRELOAD_COUNT;
    private boolean autoLoadPaused;
    private int lastSeenLastVisible = -1;

    private ScrollRecycleListener scrollChangeListener;
    private TriggerRecycleToReport reportListener;
    private long reportInterval;
    private long lastReportTime;
    private boolean reportPending;

    private float downY;
    private boolean tracking;

    public WdRecyclerView(Context context) {
        this(context, null);
    }

    public WdRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WdRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pullThreshold = (int) (48 * context.getResources().getDisplayMetrics().density);
        recyclerView = new ReportRecycleView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainDecoration = new LinearLayoutItemDecoration(context);
        mainDecorationIsDefault = true;
        recyclerView.addItemDecoration(mainDecoration);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public ReportRecycleView getContentView() {
        return recyclerView;
    }

    // ---- delegating to the inner list ----

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            // lets a BaseQuickAdapter fit its span lookup to a grid set after it
            adapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        BaseQuickAdapter quick = quickAdapter();
        if (quick != null) {
            for (View view : pendingHeaders) {
                quick.addHeaderView(view);
            }
            for (View view : pendingFooters) {
                quick.addFooterView(view);
            }
            pendingHeaders.clear();
            pendingFooters.clear();
        }
    }

    private BaseQuickAdapter quickAdapter() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter instanceof BaseQuickAdapter ? (BaseQuickAdapter) adapter : null;
    }

    // ---- decorations ----

    /** Removes the divider every WdRecyclerView starts with. */
    public void removeDefaultItemDecoration() {
        if (mainDecorationIsDefault && mainDecoration != null) {
            recyclerView.removeItemDecoration(mainDecoration);
            mainDecoration = null;
        }
        mainDecorationIsDefault = false;
    }

    /** Replaces the default divider (or the decoration set before) with this one. */
    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (mainDecoration != null) {
            recyclerView.removeItemDecoration(mainDecoration);
        }
        mainDecoration = decoration;
        mainDecorationIsDefault = false;
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    // ---- headers and footers ----

    public void addHeaderView(View view) {
        BaseQuickAdapter quick = quickAdapter();
        if (quick != null) {
            quick.addHeaderView(view);
        } else if (!pendingHeaders.contains(view)) {
            pendingHeaders.add(view);
        }
    }

    public void removeHeadView(View view) {
        BaseQuickAdapter quick = quickAdapter();
        if (quick != null) {
            quick.removeHeaderView(view);
        } else {
            pendingHeaders.remove(view);
        }
    }

    public void removeAllHeadView() {
        BaseQuickAdapter quick = quickAdapter();
        if (quick != null) {
            quick.removeAllHeaderView();
        }
        pendingHeaders.clear();
    }

    /** Rows before the first data row: 1 when there is any header view, else 0. */
    public int getHeaderLayoutCount() {
        BaseQuickAdapter quick = quickAdapter();
        if (quick != null) {
            return quick.getHeaderLayoutCount();
        }
        return pendingHeaders.isEmpty() ? 0 : 1;
    }

    public void addFooterView(View view) {
        BaseQuickAdapter quick = quickAdapter();
        if (quick != null) {
            quick.addFooterView(view);
        } else if (!pendingFooters.contains(view)) {
            pendingFooters.add(view);
        }
    }

    public void removeAllFooterView() {
        BaseQuickAdapter quick = quickAdapter();
        if (quick != null) {
            quick.removeAllFooterView();
        }
        pendingFooters.clear();
    }

    // ---- auto loading ----

    public void openPreLoading() {
        openPreLoading(DEFAULT_PRELOAD_COUNT);
    }

    public void openPreLoading(int count) {
        preLoading = true;
        preLoadCount = Math.max(0, count);
        autoLoadPaused = false;
        setLoadingMore(false);
    }

    public void closePreLoading() {
        preLoading = false;
    }

    /** No more pages: neither auto loading nor a pull-up loads more until openPreLoading. */
    public void pauseAutoLoading() {
        autoLoadPaused = true;
        setLoadingMore(false);
    }

    /** One load finished; the next may start. */
    public void onAutoLoadingFinish() {
        setLoadingMore(false);
    }

    private void checkPreLoad(int dx, int dy) {
        int last = lastVisiblePosition();
        boolean advanced = dx > 0 || dy > 0
                || (dx == 0 && dy == 0 && lastSeenLastVisible >= 0 && last > lastSeenLastVisible);
        lastSeenLastVisible = last;
        if (!advanced || !preLoading || autoLoadPaused || isLoadingMore() || last < 0) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int total = adapter == null ? 0 : adapter.getItemCount();
        if (last >= total - 1 - preLoadCount) {
            loadMore(true);
        }
    }

    // ---- pull gestures ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                tracking = true;
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    onPullReleased(ev.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onPullReleased(float distance) {
        if (distance < -pullThreshold && !recyclerView.canScrollVertically(1)) {
            Mode mode = getMode();
            if ((mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && !autoLoadPaused) {
                loadMore(false);
            }
        } else if (distance > pullThreshold && !recyclerView.canScrollVertically(-1)) {
            pullDown();
        }
    }

    // ---- scrolling ----

    public void smoothScrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    public void smoothScrollToPosition(int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) {
            return;
        }
        recyclerView.smoothScrollToPosition(Math.max(0, Math.min(position, count - 1)));
    }

    /** Puts this adapter position at the top. */
    public void setSelection(int position) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /** onScrollStateChanged/onScroll get the inner RecyclerView as the ViewGroup. */
    public void setOnScrollChangeListener(ScrollRecycleListener listener) {
        scrollChangeListener = listener;
    }

    public ReportScrollListener getOnScrollListener() {
        return scrollListener;
    }

    private int firstVisiblePosition() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        return manager != null && manager.getChildCount() > 0
                ? recyclerView.getChildAdapterPosition(manager.getChildAt(0)) : RecyclerView.NO_POSITION;
    }

    private int lastVisiblePosition() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        return manager != null && manager.getChildCount() > 0
                ? recyclerView.getChildAdapterPosition(manager.getChildAt(manager.getChildCount() - 1))
                : RecyclerView.NO_POSITION;
    }

    // ---- exposure report ----

    public void setTriggerRecycleToReportListener(TriggerRecycleToReport listener, int intervalMillis) {
        reportListener = listener;
        reportInterval = Math.max(0, intervalMillis);
    }

    /** Reports the visible range now, or right after the pending layout. */
    public void callReport() {
        if (reportListener == null) {
            return;
        }
        if (recyclerView.isLaidOut() && !recyclerView.isLayoutRequested()
                && !recyclerView.hasPendingAdapterUpdates()) {
            report();
            return;
        }
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        report();
                    }
                });
    }

    private final Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            reportPending = false;
            report();
        }
    };

    private void scheduleReport() {
        if (reportListener == null || reportPending) {
            return;
        }
        long wait = lastReportTime + reportInterval - SystemClock.uptimeMillis();
        if (wait <= 0) {
            report();
        } else {
            reportPending = true;
            postDelayed(reportRunnable, wait);
        }
    }

    private void report() {
        if (reportListener == null) {
            return;
        }
        lastReportTime = SystemClock.uptimeMillis();
        int headers = getHeaderLayoutCount();
        int first = firstVisiblePosition();
        int last = lastVisiblePosition();
        if (first < 0 || last < 0) {
            return;
        }
        BaseQuickAdapter quick = quickAdapter();
        int start = Math.max(0, first - headers);
        int end = last - headers;
        if (quick != null) {
            end = Math.min(end, quick.getData().size() - 1);
        }
        if (end >= start) {
            reportListener.triggerReport(start, end);
        }
    }

    /** The list's scroll listener: forwards scrolls, drives auto loading and the exposure report. */
    public class ReportScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            if (scrollChangeListener != null) {
                scrollChangeListener.onScrollStateChanged(view, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            if (scrollChangeListener != null) {
                int first = firstVisiblePosition();
                int last = lastVisiblePosition();
                int visible = first < 0 || last < first ? 0 : last - first + 1;
                scrollChangeListener.onScroll(view, Math.max(first, 0), visible);
            }
            checkPreLoad(dx, dy);
            if (dx != 0 || dy != 0) {
                scheduleReport();
            }
        }

        /** Stops exposure reporting for good (the screen is going away). */
        public void destroyReport() {
            removeCallbacks(reportRunnable);
            reportPending = false;
            reportListener = null;
        }
    }
}
