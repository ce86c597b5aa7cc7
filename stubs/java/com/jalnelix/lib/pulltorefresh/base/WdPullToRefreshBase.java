// Stand-in for the app's pull-to-refresh library: the base of its pull-to-refresh views. Holds the
// mode, the refresh listener and the refresh state, and shows a small spinner at the top while a
// pull-down refresh runs and at the bottom while more is loading. WdRecyclerView is the subclass.
package com.jalnelix.lib.pulltorefresh.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;

public abstract class WdPullToRefreshBase<T extends View> extends FrameLayout {

    /** Which pull gestures are on. Auto loading (openPreLoading) does not depend on it. */
    public enum Mode {
        DISABLED, PULL_FROM_END, BOTH
    }

    private Mode mode = Mode.DISABLED;
    protected OnRefreshListener refreshListener;
    private boolean refreshing;
    private boolean loadingMore;
    private final ProgressBar topProgress;
    private final ProgressBar bottomProgress;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WdPullToRefreshBase(Context context) {
        this(context, null);
    }

    public WdPullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WdPullToRefreshBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        topProgress = newProgress(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        bottomProgress = newProgress(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar newProgress(Context context, int gravity) {
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        bar.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
        lp.setMargins(0, margin, 0, margin);
        addView(bar, lp);
        return bar;
    }

    public abstract T getContentView();

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Ends a pull-down refresh or a pull-up/auto load; the next one may start. */
    public void onRefreshComplete() {
        refreshing = false;
        setLoadingMore(false);
        topProgress.setVisibility(GONE);
    }

    protected boolean isRefreshing() {
        return refreshing;
    }

    protected boolean isLoadingMore() {
        return loadingMore;
    }

    protected void setLoadingMore(boolean loading) {
        loadingMore = loading;
        bottomProgress.setVisibility(loading ? VISIBLE : GONE);
    }

    /** A pull-down gesture at the top: refreshes when the mode is BOTH. */
    protected void pullDown() {
        if (mode != Mode.BOTH || refreshListener == null || refreshing) {
            return;
        }
        refreshing = true;
        topProgress.setVisibility(VISIBLE);
        refreshListener.onPullDownToRefresh();
    }

    /** Starts a load of more (pull-up or auto load) unless one is running. */
    protected boolean loadMore(boolean post) {
        if (refreshListener == null || loadingMore) {
            return false;
        }
        setLoadingMore(true);
        if (post) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (refreshListener != null) {
                        refreshListener.onPullUpToRefresh();
                    }
                }
            });
        } else {
            refreshListener.onPullUpToRefresh();
        }
        return true;
    }
}
