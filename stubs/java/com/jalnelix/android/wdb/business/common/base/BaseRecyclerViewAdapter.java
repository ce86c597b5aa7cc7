// Stand-in for the app's simple list adapter: one item layout (bindItemLayout), a live data list,
// and bindItemData(holder, position, item) for each row.
package com.jalnelix.android.wdb.business.common.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T>
        extends RecyclerView.Adapter<BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private final List<T> data = new ArrayList<>();

    public BaseRecyclerViewAdapter() {
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> views = new SparseArray<>();

        public RecyclerViewHolder(View itemView) {
            super(itemView);
        }

        public View findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }

    public abstract void bindItemData(RecyclerViewHolder holder, int position, Object item);

    public abstract int bindItemLayout();

    /** The live list; never null. */
    public List<T> getData() {
        return data;
    }

    /** Replaces the contents with the given list; null is ignored. */
    public void setData(List<T> list) {
        if (list == null) {
            return;
        }
        List<T> copy = new ArrayList<>(list);
        data.clear();
        data.addAll(copy);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(bindItemLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        bindItemData(holder, position, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
