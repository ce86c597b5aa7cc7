/*
 * Lets the user pick up to five of a shop's bought items in a bottom dialog and hands the chosen
 * items to a listener. newInstance puts the already chosen ids, the shop id and the shop's item
 * count into the arguments, and onCreate reads them back. onCreateView builds the views and calls
 * initAdapter, which sets up the list and starts loadItems; when the response arrives, items whose
 * ids are already chosen are marked. Item taps toggle an entry in both selectedItems and
 * selectedIds and update the clear text and the finish count. The finish button passes
 * selectedItems to the listener and closes the dialog.
 */
package com.jalnelix.android.wdb.backuser.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenvolin.lib.utils.ToastUtils;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.BackBuyListRequest;
import com.jalnelix.android.wdb.backuser.bean.BackBuyListResponse;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.BackUserApi;
import unnamed.SelectGoodAdapter;

/**
 * 推荐商品弹窗
 */

public class RecommendPopWindow extends DialogFragment implements View.OnClickListener {

    private TextView selectText;
    private Button finishButton;
    private WdRecyclerView recyclerView;
    private SelectGoodAdapter adapter;
    /**
     * Holds the ids of chosen items. It starts as the list passed in and is edited in place as
     * items are toggled or cleared.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * The server's list replaces this once it loads, and adapter positions index into it.
     */
    private List<BackBuyListResponse.Item> items = new ArrayList<>();
    /**
     * Holds the chosen item objects. It is filled from selectedIds when the list loads and is then
     * changed together with selectedIds on each toggle.
     */
    private List<BackBuyListResponse.Item> selectedItems = new ArrayList<>();
    private OnItemsSelectedListener listener;
    private String shopId;
    /**
     * Holds the count of the shop's bought items, which is used only to size the window in
     * onStart.
     */
    private int boughtItemCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.wdb_backuser_RecommendSelectPopup);
        selectedIds = getArguments().getStringArrayList("selectData");
        shopId = getArguments().getString("shop_id");
        boughtItemCount = getArguments().getInt("shop_size");
        // getStringArrayList gives null when nothing was stored, so an empty list is used instead.
        if (null == selectedIds) {
            selectedIds = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the layout params on the root of the XML are
        // not applied.
        View view = inflater.inflate(R.layout.wdb_backuser_view_select_recommend, null);
        selectText = view.findViewById(R.id.select_text);
        finishButton = view.findViewById(R.id.finish_button);
        recyclerView = view.findViewById(R.id.recyclerview);
        selectText.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        recyclerView.setMode(WdPullToRefreshBase.Mode.DISABLED);
        // When ids are already chosen, the clear text starts enabled in the highlight colour and
        // the finish button shows the count, for example "完成(3)" for three ids.
        if (selectedIds != null && selectedIds.size() > 0) {
            finishButton.setText("完成" + "(" + selectedIds.size() + ")");
            selectText.setEnabled(true);
            selectText.setTextColor(0xFFFE5A4C);
        }
        initAdapter();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Below 4 the height follows the number of the shop's items: 100 + 102 × n dp, e.g. 2
            // items give 304dp. Otherwise it is fixed at 508dp.
            if (boughtItemCount < 4) {
                lp.height = AppUtil.DensityUtil.dip2px(getContext(), 100 + 102 * boughtItemCount);
            } else {
                lp.height = AppUtil.DensityUtil.dip2px(getContext(), 508);
            }
            window.setAttributes(lp);
        }
    }

    private void initAdapter() {
        adapter = new SelectGoodAdapter();
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectedItems != null && selectedIds != null) {
                    // A new pick is refused once five ids are chosen: size() > 4 means at least 5,
                    // so a sixth pick shows a toast and returns, while unticking a chosen item
                    // still goes through.
                    if (items.get(position).isSelect == false && selectedIds.size() > 4) {
                        ToastUtils.show(getContext(), "最多选择5个商品哦");
                        return;
                    }
                    if (items.get(position).isSelect) {
                        items.get(position).isSelect = false;
                        selectedItems.remove(items.get(position));
                        // Because the argument is a String, this is remove(Object), so it removes
                        // the first equal id rather than an entry by index.
                        selectedIds.remove(items.get(position).itemId);
                    } else {
                        items.get(position).isSelect = true;
                        selectedItems.add(items.get(position));
                        selectedIds.add(items.get(position).itemId);
                    }
                    // The clear text and the finish label follow selectedItems. A non-empty list
                    // gives the highlight colour and "完成(n)", and an empty one greys out and
                    // disables the text.
                    if (selectedItems.size() > 0) {
                        selectText.setTextColor(0xFFFE5A4C);
                        selectText.setEnabled(true);
                        finishButton.setText("完成" + "(" + selectedItems.size() + ")");
                    } else {
                        selectText.setTextColor(0xFFCCCCCC);
                        selectText.setEnabled(false);
                        finishButton.setText("完成");
                    }
                    // The whole list is refreshed so the toggled row redraws its selected state.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The request goes out as soon as the adapter is set, and the list stays empty until it
        // answers.
        loadItems();
    }

    public void dismissDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void loadItems() {
        BackBuyListRequest request = new BackBuyListRequest();
        request.shopId = shopId;
        ThorManager.getInstance().getService(BackUserApi.class).listBuyItems(request, new ThorCallback<BackBuyListResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, BackBuyListResponse rspData) {
                handleResponse(thorStatus, rspData);
            }

            @Override
            public void onFailure(ThorException thorException) {
                // On failure the error description is shown using the application context, and the
                // dialog closes.
                ToastUtils.show(AppUtil.getAppContext(), thorException.getDescription());
                dismissDialog();
            }

            public void handleResponse(ThorStatus status, BackBuyListResponse response) {
                // The server's list replaces items, so later taps index into this new list.
                items = response.items;
                if (selectedIds != null && selectedIds.size() > 0) {
                    // Each loaded item whose id appears in selectedIds is marked and added to
                    // selectedItems. selectedIds is left as passed in, so ids with no matching
                    // item still count towards the limit of five.
                    for (int i = 0; i < items.size(); i++) {
                        String itemId = items.get(i).itemId;
                        for (int j = 0; j < selectedIds.size(); j++) {
                            if (itemId.equals(selectedIds.get(j))) {
                                items.get(i).isSelect = true;
                                selectedItems.add(items.get(i));
                            }
                        }
                    }
                }
                adapter.setNewData(items);
                adapter.notifyDataSetChanged();
            }

        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clear resets every chosen item's flag, empties both lists, and puts the finish label and
        // the clear text back in their idle state.
        if (id == R.id.select_text) {
            if (selectedItems != null) {
                for (BackBuyListResponse.Item itemClear : selectedItems) {
                    itemClear.isSelect = false;
                    adapter.notifyDataSetChanged();
                }
                if (selectedItems != null) {
                    selectedItems.clear();
                }
                if (selectedIds != null) {
                    selectedIds.clear();
                }
                finishButton.setText("完成");
                selectText.setEnabled(false);
                selectText.setTextColor(0xFFCCCCCC);
            }
        } else if (id == R.id.finish_button) {
            // The listener receives the live selectedItems list itself. With no listener set, the
            // dialog just closes.
            if (listener != null && selectedItems != null) {
                listener.onItemsSelected(selectedItems);
            }
            dismissDialog();
        }

    }

    /**
     * This is called with the chosen items when the finish button is tapped.
     */
    public interface OnItemsSelectedListener {
        void onItemsSelected(List<BackBuyListResponse.Item> items);
    }

    /**
     * Only the arguments are set here, so the fields get their values in onCreate.
     */
    public static RecommendPopWindow newInstance(ArrayList<String> selectedIds, String shopId, int boughtItemCount) {
        RecommendPopWindow popWindow = new RecommendPopWindow();
        Bundle args = new Bundle();
        args.putStringArrayList("selectData", selectedIds);
        args.putString("shop_id", shopId);
        args.putInt("shop_size", boughtItemCount);
        popWindow.setArguments(args);
        return popWindow;
    }

    /**
     * Returns this so the call can be chained after newInstance. The listener is held only in the
     * field, not in the arguments.
     */
    public RecommendPopWindow setOnItemsSelectedListener(OnItemsSelectedListener listener) {
        this.listener = listener;
        return this;
    }
}
