/*
 * Binds one returning-customer saying entry into a recycled list row. bindSaying copies the shop,
 * goods, saying and coupon data into fields and chooses which action views are visible. onClick
 * later reads those fields to log click events and route to the shop, edit, saying list,
 * bought-goods or coupon screens. The constructor attaches seven child views to onClick and builds
 * a one-entry dim popup whose only item sends an ignore request through ignoreSaying. Fields
 * outlive each bind, so what a click does depends on the last bindSaying call on this holder.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.configmap.EmptyViewConfig;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.BackUserFamiliarResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserIgnoreFamiliarRequest;
import com.jalnelix.android.wdb.backuser.bean.ListSayingResponse;
import com.jalnelix.android.wdb.backuser.event.BackUserWriteDataEvent;
import com.jalnelix.android.wdb.backuser.view.DimListPopupWindow;
import com.jalnelix.android.wdb.backuser.view.RecentBoughtGoodsPopWindow;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackUserSayingHolder extends BaseViewHolder implements View.OnClickListener {

    private Context context;
    private WdImageView shopIcon;
    private TextView shopText;
    private TextView writeSayText;
    private TextView enterSayText;
    private TextView addImgText;
    private TextView shareFaceText;
    private TextView shopDetailText;
    private WdImageView goodsImg;
    private View goodsImgShadow;
    private LinearLayout functionLayout;
    private View backUserMoreView;
    private View shopTextDetailLayout;
    /**
     * Built once per holder and reused for every show; showPopup resets its background and
     * horizontal offset before each show.
     */
    private DimListPopupWindow popupWindow;
    private String shopId;
    private String sayingId;
    /**
     * Only overwritten when a bind brings a non-empty URL, so a bind without one keeps the earlier
     * value.
     */
    private String faceCouponUrl;
    /**
     * Read once at construction and used by showPopup to pick the side the popup opens toward.
     */
    private int screenWidth;
    /**
     * Holder-owned copy of the shop's goods. The bought-goods popup in onClick reads it.
     */
    private List<BackUserFamiliarResponse.GoodInfo> goodsList = new ArrayList<>();
    /**
     * Kept from an earlier bind when the new data has no shop; onClick needs it non-null to open
     * the bought-goods popup.
     */
    private BackUserFamiliarResponse.ShopInfo shop;
    private ListSayingResponse.Saying saying;

    public BackUserSayingHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        shopIcon = itemView.findViewById(R.id.shop_icon);
        shopText = itemView.findViewById(R.id.shop_text);
        writeSayText = itemView.findViewById(R.id.write_say_txt);
        enterSayText = itemView.findViewById(R.id.enter_say_txt);
        addImgText = itemView.findViewById(R.id.add_img_txt);
        shareFaceText = itemView.findViewById(R.id.share_face_txt);
        shopDetailText = itemView.findViewById(R.id.shop_detail);
        goodsImg = itemView.findViewById(R.id.write_img_list);
        goodsImgShadow = itemView.findViewById(R.id.goods_img_shadow);
        functionLayout = itemView.findViewById(R.id.function_layout);
        backUserMoreView = itemView.findViewById(R.id.back_user_more);
        shopTextDetailLayout = itemView.findViewById(R.id.shop_text_detail_layout);

        bindListeners();
        // showPopup relies on this having run: it sets screenWidth and creates popupWindow, and
        // showPopup only re-anchors the popup and adjusts its side.
        initPopup(context);
    }

    private void bindListeners() {
        goodsImg.setOnClickListener(this);
        backUserMoreView.setOnClickListener(this);
        writeSayText.setOnClickListener(this);
        enterSayText.setOnClickListener(this);
        addImgText.setOnClickListener(this);
        shareFaceText.setOnClickListener(this);
        shopTextDetailLayout.setOnClickListener(this);
    }

    private void initPopup(Context context) {
        screenWidth = AppUtil.getScreenWidth(context);
        List<String> items = new ArrayList<>();
        items.add("忽略写回头客说邀请");
        popupWindow = new DimListPopupWindow(context);
        // The default offset of -150dp matches the right-side background; showPopup restores the
        // same pair when the anchor sits to the right.
        popupWindow.setWidth(AppUtil.DensityUtil.dip2px(context, 177));
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wdb_backuser_pop_window_bg_right));
        popupWindow.setModal(true);
        popupWindow.setHorizontalOffset(-AppUtil.DensityUtil.dip2px(context, 150));
        popupWindow.setVerticalOffset(AppUtil.DensityUtil.dip2px(context, 5));
        popupWindow.setAdapter(new MenuAdapter(items));
        // The listener reads the shopId field when it fires, so it acts on whichever shop is bound
        // at that moment.
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the only menu entry. Tracking is skipped for an empty shopId, and
                // ignoreSaying returns early in the same case.
                if (position == 0) {
                    if (!TextUtils.isEmpty(shopId)) {
                        Map<String, String> params = new NullMap();
                        params.put("shopId", shopId);
                        WDUT.commitClickEvent("shop_back_talk_ignore", params);
                    }
                    ignoreSaying();
                }
                // Dismisses for any position, including after the ignore request has been started.
                popupWindow.dismiss();
            }
        };
        popupWindow.setOnItemClickListener(itemClickListener);
        popupWindow.setAnimationStyle(R.style.wdb_backuser_popup_menu_anim);
    }

    private void showPopup(View anchor) {
        // Integer arithmetic: with a screenWidth of 1080 the threshold is 432px. An anchor x below
        // it gets the left background with no shift; otherwise the popup is shifted 150dp left.
        // getX is measured relative to the anchor's parent.
        if (anchor.getX() < screenWidth * 2 / 5) {
            popupWindow.setBackgroundDrawable(anchor.getResources().getDrawable(R.drawable.wdb_backuser_pop_window_bg_left));
            popupWindow.setHorizontalOffset(-AppUtil.DensityUtil.dip2px(anchor.getContext(), 0));
        } else {
            popupWindow.setBackgroundDrawable(anchor.getResources().getDrawable(R.drawable.wdb_backuser_pop_window_bg_right));
            popupWindow.setHorizontalOffset(-AppUtil.DensityUtil.dip2px(anchor.getContext(), 150));
        }
        popupWindow.setAnchorView(anchor);
        popupWindow.show();
    }

    /**
     * A null sayingInfo returns at once and leaves the row showing whatever was bound last.
     */
    public void bindSaying(BackUserFamiliarResponse.SayingInfo sayingInfo, int position) {
        if (sayingInfo == null) {
            return;
        }
        // Null or empty shopItems leave goodsList as it was, while bindShop hides the goods image
        // in that case.
        if (sayingInfo.shopItems != null && sayingInfo.shopItems.size() > 0) {
            goodsList.clear();
            goodsList.addAll(sayingInfo.shopItems);
        }
        if (sayingInfo.shop != null) {
            shop = sayingInfo.shop;
        }
        // Without a shop, shopId becomes "". Tracking and the ignore request are then skipped, but
        // routes still receive the empty value.
        shopId = sayingInfo.shop != null ? sayingInfo.shop.shopId : "";
        // Without a saying, sayingId becomes "". The enter and add-image handlers use that to skip
        // their tracking.
        sayingId = String.valueOf(sayingInfo.saying != null ? sayingInfo.saying.id : "");
        if (sayingInfo.saying != null) {
            saying = sayingInfo.saying;
        } else {
            saying = null;
        }
        if (!TextUtils.isEmpty(sayingInfo.faceCouponUrl)) {
            faceCouponUrl = sayingInfo.faceCouponUrl;
        }
        bindShop(sayingInfo);

        // canWrite chooses the action set. A saying with text shows "enter" and maybe "add image";
        // no text shows "write" plus the more-menu; false hides all of them.
        if (sayingInfo.canWrite) {
            if (sayingInfo.saying != null && !TextUtils.isEmpty(sayingInfo.saying.text)) {
                enterSayText.setVisibility(View.VISIBLE);
                writeSayText.setVisibility(View.GONE);
                // "Add image" appears only when imgList exists and is empty. A null imgList hides
                // it, and so does a non-empty one.
                if (sayingInfo.saying.imgList != null && sayingInfo.saying.imgList.size() <= 0) {
                    addImgText.setVisibility(View.VISIBLE);
                } else {
                    addImgText.setVisibility(View.GONE);
                }
                backUserMoreView.setVisibility(View.GONE);
            } else {
                writeSayText.setVisibility(View.VISIBLE);
                backUserMoreView.setVisibility(View.VISIBLE);
                enterSayText.setVisibility(View.GONE);
                addImgText.setVisibility(View.GONE);
            }
            functionLayout.setVisibility(View.VISIBLE);
        } else {
            writeSayText.setVisibility(View.GONE);
            backUserMoreView.setVisibility(View.GONE);
            enterSayText.setVisibility(View.GONE);
            addImgText.setVisibility(View.GONE);
            functionLayout.setVisibility(View.GONE);
        }
        // A coupon URL makes the function layout visible even when canWrite was false and had just
        // hidden it.
        if (!TextUtils.isEmpty(sayingInfo.faceCouponUrl)) {
            shareFaceText.setVisibility(View.VISIBLE);
            functionLayout.setVisibility(View.VISIBLE);
        } else {
            shareFaceText.setVisibility(View.GONE);
        }
    }

    /**
     * The icon listener is replaced on each bind that has a shop and reads the shopId field at tap
     * time.
     */
    private void bindShop(BackUserFamiliarResponse.SayingInfo sayingInfo) {
        if (sayingInfo.shop != null) {
            shopIcon.load(sayingInfo.shop.shopLogo);
            shopText.setText(sayingInfo.shop.shopName);
            shopIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("shopId", shopId);
                    WDUT.commitClickEvent("shop_back_shop", paramsMap);
                    Map<String, String> params = new NullMap();
                    params.put("shop_id", shopId);
                    WDBRoute.shopDetail(v.getContext(), params);
                }
            });
        }
        // For example, orderCount 3 and itemCount 5 give "买过3次 | 共5个商品"; an itemCount of 0 or less
        // keeps only the first part.
        if (sayingInfo.itemCount > 0) {
            shopDetailText.setText(String.format("买过%s次 | 共%s个商品",
                    sayingInfo.orderCount, sayingInfo.itemCount));
        } else {
            shopDetailText.setText(String.format("买过%s次", sayingInfo.orderCount));
        }
        // Only the first item's main picture is shown, and its shadow shares its visibility.
        if (sayingInfo.shopItems != null && sayingInfo.shopItems.size() > 0) {
            goodsImg.load(sayingInfo.shopItems.get(0).itemMainPic);
            goodsImgShadow.setVisibility(View.VISIBLE);
            goodsImg.setVisibility(View.VISIBLE);
        } else {
            goodsImgShadow.setVisibility(View.GONE);
            goodsImg.setVisibility(View.GONE);
        }
    }


    /**
     * Nothing is sent when shopId is empty. On success the ignored shop's id is posted on
     * backuser_write_ignore_refresh so that listeners can refresh.
     */
    private void ignoreSaying() {
        if (TextUtils.isEmpty(shopId)) return;
        BackUserIgnoreFamiliarRequest request = new BackUserIgnoreFamiliarRequest();
        request.shopId = shopId;
        // The callback result value is not read; any success shows the toast and posts the refresh
        // event.
        ThorManager.getInstance().getService(BackUserApi.class).ignoreShop(request, new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, Boolean aBoolean) {
                Toast.makeText(context, "忽略成功", Toast.LENGTH_SHORT).show();
                BackUserWriteDataEvent data = new BackUserWriteDataEvent();
                // Taken from the request, so the event names the shop that was actually ignored
                // even if a later rebind has changed the shopId field.
                data.shopId = request.shopId;
                WDMessager.getInstance().post("backuser_write_ignore_refresh", data);
            }

            @Override
            public void onFailure(ThorException e) {
                Toast.makeText(context, EmptyViewConfig.getConfig().requestErrorHint, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Shadows the context field with the clicked view's own context for routing.
        Context context = v.getContext();
        int id = v.getId();
        if (id == R.id.write_img_list) {
            // The bought-goods popup needs both a shop and at least one good; otherwise the tap
            // does nothing, not even tracking.
            if (shop != null && goodsList != null && goodsList.size() > 0) {
                Activity activity = CommonFeedViewHolder.getActivity(v);
                // Only a FragmentActivity host can show the dialog fragment. Otherwise just the
                // tracking event below is sent.
                if (activity instanceof FragmentActivity) {
                    RecentBoughtGoodsPopWindow.newInstance(shop, goodsList).show(((FragmentActivity) activity).getSupportFragmentManager(),
                            "bought_goods");
                }
                if (!TextUtils.isEmpty(shopId)) {
                    Map<String, String> params = new NullMap();
                    params.put("shopId", shopId);
                    WDUT.commitClickEvent("shop_back_itemlist", params);
                }
            }
        } else if (id == R.id.back_user_more) {
            showPopup(backUserMoreView);
        } else if (id == R.id.write_say_txt) {
            // Write logs and routes without checking shopId. The saying passed along may be null
            // when the bound entry had none.
            Map<String, String> params = new NullMap();
            params.put("shopId", shopId);
            //上报埋点
            WDUT.commitClickEvent("shop_back_talk_edit", params);
            Bundle writeData = new Bundle();
            writeData.putSerializable("saying_model", saying);
            writeData.putString("shopId", shopId);
            WDBRoute.backUserEdit(context, writeData);
        } else if (id == R.id.enter_say_txt) {
            if (!TextUtils.isEmpty(sayingId)) {
                Map<String, String> params = new NullMap();
                params.put("shopId", shopId);
                params.put("backtalkId", sayingId);
                WDUT.commitClickEvent("shop_back_talk_detail", params);
            }
            // shopId and sayingId are appended as-is, so empty values give empty query parameters.
            Nav.from(context).toUri("weidianbuyer://wdb/repur_say_list?shopId=" + shopId + "&topSayingId=" + sayingId);
        } else if (id == R.id.shop_text_detail_layout) {
            Map<String, String> params = new HashMap<>(1);
            params.put("shop_id", shopId);
            WDBRoute.shopDetail(v.getContext(), params);
        } else if (id == R.id.add_img_txt) {
            if (!TextUtils.isEmpty(sayingId)) {
                Map<String, String> params = new NullMap();
                params.put("shopId", shopId);
                params.put("backtalkId", sayingId);
                //上报埋点
                WDUT.commitClickEvent("shop_back_add_pic", params);
            }
            // Unlike write, add image opens the editor only when a saying is bound.
            if (saying != null) {
                Bundle writeData = new Bundle();
                writeData.putSerializable("saying_model", saying);
                writeData.putString("shopId", shopId);
                WDBRoute.backUserEdit(context, writeData);
            }
        } else if (id == R.id.share_face_txt) {
            // An empty coupon URL makes this tap a no-op.
            if (!TextUtils.isEmpty(faceCouponUrl)) {
                Map<String, String> params = new NullMap();
                params.put("shopId", shopId);
                params.put("url", faceCouponUrl);
                //上报埋点
                WDUT.commitClickEvent("shop_back_vipinvite", params);
                HybridClient.request(context, faceCouponUrl);
            }
        }

    }

    /**
     * Copies the given list in its constructor, so later changes to the caller's list do not alter
     * the menu.
     */
    public static class MenuAdapter extends BaseAdapter {
        List<String> items = new ArrayList<>();

        public MenuAdapter(List<String> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position; no stable ids come from the data.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemHolder holder;
            // A new row is inflated only when no view is being recycled. The tag then carries the
            // holder, so a reused row skips findViewById.
            if (convertView == null) {
                holder = new MenuItemHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wdb_backuser_menu_item, parent, false);
                holder.text = convertView.findViewById(R.id.menu_tv);
                convertView.setTag(holder);
            } else {
                holder = (MenuItemHolder) convertView.getTag();
            }
            holder.text.setText(items.get(position));
            return convertView;
        }

        static class MenuItemHolder {
            public TextView text;
        }
    }
}
