// Stand-in for the app's pull-to-refresh library: the list adapter used with WdRecyclerView.
// Rows are: one header row (if any header view was added), the data rows, one footer row (if any
// footer view was added). All header views sit in one vertical LinearLayout, the header row, and
// likewise the footers, so getHeaderLayoutCount() is 0 or 1; data index = adapter position - it.
package com.jalnelix.lib.pulltorefresh.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int HEADER_VIEW = Integer.MIN_VALUE + 1;
    private static final int FOOTER_VIEW = Integer.MIN_VALUE + 2;

    /** The live data list, the same list getData() returns. */
    protected List<T> mData;
    /** Set from the parent's context before onCreateDefViewHolder runs. */
    protected Context mContext;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private OnRecyclerViewItemClickListener itemClickListener;

    public interface OnRecyclerViewItemClickListener {
        /** position is the data index of the clicked row. */
        void onItemClick(View view, int position);
    }

    public BaseQuickAdapter() {
        mData = new ArrayList<>();
    }

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        if (position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    public int getCount() {
        return mData.size();
    }

    /** Keeps the given list as the live list (null means a new empty one). */
    public void setNewData(List<T> data) {
        mData = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void add(int position, T item) {
        mData.add(position, item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }

    // ---- headers and footers (WdRecyclerView hands its header and footer views on here) ----

    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void addHeaderView(View view) {
        if (headerLayout == null) {
            headerLayout = newRowLayout(view.getContext());
        }
        addToRow(headerLayout, view);
    }

    public void removeHeaderView(View view) {
        removeFromRow(headerLayout, view);
    }

    public void removeAllHeaderView() {
        removeAllFromRow(headerLayout);
    }

    public void addFooterView(View view) {
        if (footerLayout == null) {
            footerLayout = newRowLayout(view.getContext());
        }
        addToRow(footerLayout, view);
    }

    public void removeAllFooterView() {
        removeAllFromRow(footerLayout);
    }

    private static LinearLayout newRowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private void addToRow(LinearLayout row, View view) {
        if (view.getParent() == row) {
            return;
        }
        boolean wasEmpty = row.getChildCount() == 0;
        row.addView(view);
        if (wasEmpty) {
            notifyDataSetChanged();
        }
    }

    private void removeFromRow(LinearLayout row, View view) {
        if (row == null || view == null || view.getParent() != row) {
            return;
        }
        row.removeView(view);
        if (row.getChildCount() == 0) {
            notifyDataSetChanged();
        }
    }

    private void removeAllFromRow(LinearLayout row) {
        if (row == null || row.getChildCount() == 0) {
            return;
        }
        row.removeAllViews();
        notifyDataSetChanged();
    }

    // ---- hooks for subclasses ----

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    protected abstract BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType);

    /** View type of the data row at this data index. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /** Whether the data row at this data index spans a whole grid row. */
    protected boolean isFullSpan(int position) {
        return false;
    }

    /** position is the data index. */
    protected abstract void convert(BaseViewHolder holder, T item, int position);

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int index = position - headers;
        if (index < mData.size()) {
            return getDefItemViewType(index);
        }
        return FOOTER_VIEW;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == HEADER_VIEW) {
            return new BaseViewHolder(detached(headerLayout));
        }
        if (viewType == FOOTER_VIEW) {
            return new BaseViewHolder(detached(footerLayout));
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    private static View detached(View row) {
        if (row.getParent() instanceof ViewGroup) {
            ((ViewGroup) row.getParent()).removeView(row);
        }
        return row;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == HEADER_VIEW || type == FOOTER_VIEW) {
            return;
        }
        int index = position - getHeaderLayoutCount();
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int dataIndex = holder.getAdapterPosition() - getHeaderLayoutCount();
                    if (itemClickListener != null && dataIndex >= 0 && dataIndex < mData.size()) {
                        itemClickListener.onItemClick(v, dataIndex);
                    }
                }
            });
        }
        convert(holder, mData.get(index), index);
    }

    /** In a grid, header and footer rows and isFullSpan rows take the whole row. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int index = position - getHeaderLayoutCount();
                    if (index < 0 || index >= mData.size()) {
                        return grid.getSpanCount();
                    }
                    return isFullSpan(index) ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
