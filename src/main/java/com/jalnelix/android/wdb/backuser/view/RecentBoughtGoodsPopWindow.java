/*
 * Shows a bottom-anchored dialog that lists goods bought from one shop, with the shop's logo and
 * name as a header. newInstance puts the shop info and goods both on the fields and in the
 * arguments bundle, and onCreate reads them back from the arguments. onCreateView inflates the
 * layout once and wires the close and shop-header taps. onViewCreated builds the list and binds
 * the stored values to the views, and onStart sizes the window to full width at a fixed height at
 * the bottom of the screen.
 */
package com.jalnelix.android.wdb.backuser.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.BackUserFamiliarResponse;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BoughtGoodsAdapter;

/**
 * 最近购买的商品弹窗
 */

public class RecentBoughtGoodsPopWindow extends DialogFragment {

    private View rootView ;
    private String shopId ;
    private String shopName ;
    private String shopLogo ;
    /**
     * The same list object is kept for the fragment's life: setGoods replaces its contents rather
     * than the reference, and onViewCreated hands this list to the adapter.
     */
    private List<BackUserFamiliarResponse.GoodInfo> goods = new ArrayList<>() ;
    private WdImageView shopLogoView ;
    private TextView shopNameView ;
    private WdRecyclerView goodsList ;
    private BoughtGoodsAdapter adapter ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so it sits in onCreate; it gives a
        // frameless dialog with the module's popup theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.wdb_backuser_RecommendSelectPopup);
        // Read back from the arguments, which survive a recreation by the system.
        BackUserFamiliarResponse.ShopInfo shopInfo = (BackUserFamiliarResponse.ShopInfo) getArguments().getSerializable("shop");
        setShopInfo(shopInfo.shopId, shopInfo.shopName, shopInfo.shopLogo);
        // newInstance stores an ArrayList copy under "goods", so this unchecked cast reads back a
        // list of GoodInfo.
        setGoods((List<BackUserFamiliarResponse.GoodInfo>) getArguments().getSerializable("goods"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated and its clicks wired only on the first call; later calls return
        // the same rootView.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.wdb_backuser_bought_goods_pop, container, false);
            shopLogoView = rootView.findViewById(R.id.shop_logo);
            shopNameView = rootView.findViewById(R.id.shop_name);
            goodsList = rootView.findViewById(R.id.rec_goods_list);
            rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            rootView.findViewById(R.id.shop_area).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the shop header opens shop detail only when a shop id is set; a
                    // null or empty id makes the tap do nothing.
                    if (!TextUtils.isEmpty(shopId)) {
                        Map params = new HashMap();
                        params.put("shop_id", shopId);
                        WDBRoute.shopDetail(v.getContext(), params);
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so goodsList and the header views are already found here;
        // pull-to-refresh is disabled, so the list only shows the goods passed in.
        goodsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        goodsList.setMode(WdPullToRefreshBase.Mode.DISABLED);
        LinearLayoutItemDecoration itemDecoration = new LinearLayoutItemDecoration(getContext());
        itemDecoration.setColor(Color.parseColor("#EEEEEE"));
        // Dividers are light grey, 0.5dp tall and inset 21dp on each side, each converted to
        // pixels for the screen density.
        itemDecoration.setLeftMargin(AppUtil.DensityUtil.dip2px(getContext(),21));
        itemDecoration.setRightMargin(AppUtil.DensityUtil.dip2px(getContext(),21));
        itemDecoration.setDivideHeight(AppUtil.DensityUtil.dip2px(getContext(),0.5f));
        goodsList.setItemDecoration(itemDecoration);
        adapter = new BoughtGoodsAdapter();
        adapter.setShopId(shopId);
        goodsList.setAdapter(adapter);
        // The adapter gets the shop id first, then the goods list held on this fragment.
        adapter.setNewData(goods);
        shopLogoView.load(shopLogo);
        shopNameView.setText(shopName);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null, so the window is only adjusted when a dialog exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The height is a fixed 424dp converted to pixels, while the width fills the screen.
            lp.height = AppUtil.DensityUtil.dip2px(getContext(),424);
            window.setAttributes(lp);
        }
    }

    /**
     * Shop fields live on the instance. newInstance also keeps them in the arguments, from which
     * onCreate sets them again, so a dialog recreated by the system still has them.
     */
    private void setShopInfo(String shopId, String shopName , String shopLogo) {
        this.shopName = shopName ;
        this.shopLogo = shopLogo ;
        this.shopId = shopId ;
    }

    private void setGoods(List<BackUserFamiliarResponse.GoodInfo> goods) {
        // The list is cleared and then refilled, so the field keeps its own list; a null argument
        // would throw from addAll.
        this.goods.clear();
        this.goods.addAll(goods) ;
    }

    /**
     * The fields are set directly, and the same data goes into the arguments, with goods copied
     * into an ArrayList so it can be stored as Serializable.
     */
    public static RecentBoughtGoodsPopWindow newInstance(BackUserFamiliarResponse.ShopInfo shopInfo, List<BackUserFamiliarResponse.GoodInfo> goods) {
        RecentBoughtGoodsPopWindow popWindow = new RecentBoughtGoodsPopWindow() ;
        popWindow.setShopInfo(shopInfo.shopId,shopInfo.shopName,shopInfo.shopLogo);
        popWindow.setGoods(goods);
        Bundle args = new Bundle();
        args.putSerializable("shop", shopInfo);
        args.putSerializable("goods", new ArrayList<>(goods));
        popWindow.setArguments(args);
        return popWindow ;
    }
}
