/*
 * Renders one shop card in the repeat-customer list. bindData copies a SayingInfo into fields,
 * then sets the shop header, a bought-goods thumbnail and the visibility of the write, enter,
 * add-image, share and more entries. The fields are shared state: the single onClick method and
 * the popup listener read them, dispatch by view id, commit analytics click events and route to
 * shop detail, the saying editor, the saying list, a goods popup or a hybrid page. The more button
 * opens a one-row popup; choosing that row calls the ignore service, and on success a toast is
 * shown and a refresh event is posted with the shop id.
 */
package com.jalnelix.android.wdb.backuser.viewholder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.nav.Nav;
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
import com.jalnelix.android.wdb.backuser.thor.BackUserSayingService;
import com.jalnelix.android.wdb.backuser.util.BackUserSayingUtil;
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

/**
 * 回头客
 */
public class BackUserWriteShopVH extends BaseViewHolder implements View.OnClickListener {
    private WdImageView  shopIcon;
    private TextView     shopText;
    private TextView     writeSayText;
    private TextView     enterSayText;
    private TextView     addImgText;
    private TextView     shareText;
    private TextView     shopDetail;
    private WdImageView  mBoughtGoodsIv;
    private View         mImageShadow;
    private LinearLayout mFunctionLayout;
    private View mMoreBtn;
    private ListSayingResponse.Saying mSaying;
    private BackUserFamiliarResponse.ShopInfo        mShopInfo;

    /**
     * Created empty and filled by bindData; onClick passes it to the bought-goods popup only when
     * it has at least one item.
     */
    private List<BackUserFamiliarResponse.GoodInfo> mGoodsList = new ArrayList<>();

    private Context mContext;
    private String  mFaceCouponUrl;
    /**
     * Read once in initPopupWindow and used by showMoreFunPopupWindow to decide which side of the
     * anchor the popup opens on.
     */
    private int                            mScreenWidth;
    /**
     * Built once per holder in the constructor and reused for every bind; only its background,
     * offset and anchor change afterwards.
     */
    private DimListPopupWindow mListPopupWindow;
    /**
     * Empty string when the bound data has no shop; the click handlers and the ignore request
     * check for emptiness before using it.
     */
    private String mShopId;
    /**
     * Empty string when there is no saying; it gates the detail and add-image analytics events and
     * becomes topSayingId in the saying-list link.
     */
    private String mSayingId;

    public BackUserWriteShopVH(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        shopIcon = itemView.findViewById(R.id.shop_icon);
        shopText = itemView.findViewById(R.id.shop_text);
        writeSayText = itemView.findViewById(R.id.write_say_txt);
        enterSayText = itemView.findViewById(R.id.enter_say_txt);
        addImgText = itemView.findViewById(R.id.add_img_txt);
        shareText = itemView.findViewById(R.id.share_face_txt);
        shopDetail = itemView.findViewById(R.id.shop_detail);
        mBoughtGoodsIv = itemView.findViewById(R.id.write_img_list);
        mImageShadow = itemView.findViewById(R.id.goods_img_shadow);
        mFunctionLayout = itemView.findViewById(R.id.function_layout);
        mMoreBtn = itemView.findViewById(R.id.back_user_more);
        // Listeners are attached once here; they read the fields set by bindData at click time, so
        // one listener set serves every item bound to this holder.
        initEvent();

        initPopupWindow(mContext);

    }
    /**
     * Every one of these views is sent to onClick, which tells them apart by view id.
     */
    private void initEvent(){
        mBoughtGoodsIv.setOnClickListener(this);
        mMoreBtn.setOnClickListener(this);
        writeSayText.setOnClickListener(this);
        enterSayText.setOnClickListener(this);
        addImgText.setOnClickListener(this);
        shopText.setOnClickListener(this);
        shareText.setOnClickListener(this);
    }

    /**
     * The popup starts in the right-aligned setup with a 150 dp left shift; showMoreFunPopupWindow
     * overrides both before each show.
     */
    private void initPopupWindow(Context context) {
        mScreenWidth = AppUtil.getScreenWidth(context);
        final List<String> items = new ArrayList<>();
        items.add("忽略写回头客说邀请");

        mListPopupWindow = new DimListPopupWindow(context);
        // The width is fixed at 177 dp in pixels, and with the 150 dp left shift the popup extends
        // mostly to the left of the anchor.
        mListPopupWindow.setWidth(AppUtil.DensityUtil.dip2px(context, 177));
        mListPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.wdb_backuser_pop_window_bg_right));
        mListPopupWindow.setModal(true);
        mListPopupWindow.setHorizontalOffset(-AppUtil.DensityUtil.dip2px(context, 150));
        mListPopupWindow.setVerticalOffset(AppUtil.DensityUtil.dip2px(context, 5));

        mListPopupWindow.setAdapter(new MenuAdapter(items));
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the only row the adapter has. The click event is committed only
                // when a shop id is known, but ignoreBackUserInvite is called either way and then
                // checks the id itself.
                if (position == 0) {//忽略写回头客说邀请
                    if (!TextUtils.isEmpty(mShopId)) {
                        Map<String, String> params = new NullMap();
                        params.put("shopId", mShopId);
                        WDUT.commitClickEvent("shop_back_talk_ignore", params);
                    }
                    ignoreBackUserInvite();
                }
                // The popup is dismissed for any row, after the ignore request has been started.
                mListPopupWindow.dismiss();

            }
        };
        mListPopupWindow.setOnItemClickListener(listener);
        mListPopupWindow.setAnimationStyle(R.style.wdb_backuser_popup_menu_anim);

    }

    /**
     * The anchor's x position, in its parent's coordinates, is compared with two fifths of the
     * screen width. For example, on a 1080 px screen the threshold is 432 px: an anchor at x 300
     * opens rightwards with no shift, and an anchor at x 900 opens leftwards, shifted 150 dp.
     */
    private void showMoreFunPopupWindow(View anchorView) {
        if (anchorView.getX() < mScreenWidth * 2 / 5) {
            //向右展示
            mListPopupWindow.setBackgroundDrawable(anchorView.getResources().getDrawable(
                    R.drawable.wdb_backuser_pop_window_bg_left));
            mListPopupWindow.setHorizontalOffset(-AppUtil.DensityUtil.dip2px(anchorView.getContext(), 0));
        } else {
            //向左展示
            mListPopupWindow.setBackgroundDrawable(anchorView.getResources().getDrawable(
                    R.drawable.wdb_backuser_pop_window_bg_right));
            mListPopupWindow.setHorizontalOffset(-AppUtil.DensityUtil.dip2px(anchorView.getContext(), 150));
        }
        // The anchor is reset before each show because the same popup instance is reused.
        mListPopupWindow.setAnchorView(anchorView);
        mListPopupWindow.show();

    }

    /**
     * 绑定数据
     *
     * @param data SayingInfo
     * @param position
     */
    public void bindData(BackUserFamiliarResponse.SayingInfo data, int position) {
        // A null SayingInfo changes nothing, so the card keeps its earlier content.
        if (data != null) {
            if (data.shopItems != null && data.shopItems.size()>0) {
                mGoodsList.clear();
                mGoodsList.addAll(data.shopItems);
            }
            if (data.shop != null) {
                mShopInfo = data.shop;
            }
            // The id strings are rebuilt on every bind and become empty when shop or saying is
            // missing.
            mShopId = data.shop != null ? data.shop.shopId :"";
            // Appending an empty string turns the saying id into text whatever its declared type.
            mSayingId = data.saying != null ? data.saying.id +"":"";
            if (data.saying != null) {
                mSaying = data.saying;
            } else {
                mSaying = null;
            }
            if (!TextUtils.isEmpty(data.faceCouponUrl)) {
                mFaceCouponUrl = data.faceCouponUrl;
            }
            bindShopData(data);

        // When writing is allowed, an existing saying with text shows the enter entry, while a
        // missing saying or empty text shows the write entry and the more button. When writing is
        // not allowed, every entry and the function row are hidden.
        if (data.canWrite) {
                if (data.saying != null && !TextUtils.isEmpty(data.saying.text)) {
                    enterSayText.setVisibility(View.VISIBLE);
                    writeSayText.setVisibility(View.GONE);
                    // The add-image entry appears only when the image list is present and empty; a
                    // null list hides it just like a non-empty one.
                    if (data.saying.imgList != null && data.saying.imgList.size() <= 0) {
                        addImgText.setVisibility(View.VISIBLE);
                    } else {
                        addImgText.setVisibility(View.GONE);
                }
                    mMoreBtn.setVisibility(View.GONE);

                } else {
                    writeSayText.setVisibility(View.VISIBLE);
                    //显示更多按钮
                    mMoreBtn.setVisibility(View.VISIBLE);

                    enterSayText.setVisibility(View.GONE);
                    addImgText.setVisibility(View.GONE);
                }

                mFunctionLayout.setVisibility(View.VISIBLE);
            } else {//隐藏所有功能入口
                writeSayText.setVisibility(View.GONE);
                mMoreBtn.setVisibility(View.GONE);

                enterSayText.setVisibility(View.GONE);
                addImgText.setVisibility(View.GONE);
                mFunctionLayout.setVisibility(View.GONE);
            }

            // The share entry depends only on faceCouponUrl, and a non-empty one makes the
            // function row visible even when canWrite is false.
            if (!TextUtils.isEmpty(data.faceCouponUrl)) {
                shareText.setVisibility(View.VISIBLE);
                mFunctionLayout.setVisibility(View.VISIBLE);
            } else {
                shareText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A missing shop leaves the icon, name and icon click listener from the earlier bind. The
     * detail line is always rewritten.
     */
    private void bindShopData(BackUserFamiliarResponse.SayingInfo data) {
        if (data.shop != null) {
            shopIcon.load(data.shop.shopLogo);
            shopText.setText(data.shop.shopName);
            // The listener reads mShopId when the icon is tapped, not when it is attached, so it
            // always uses the id from the latest bind.
            shopIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> utMap = new HashMap<String, String>();
                    utMap.put("shopId", mShopId);
                    WDUT.commitClickEvent("shop_back_shop", utMap);

                    NullMap<String, String> params = new NullMap<>();
                    params.put("shop_id", mShopId);
                    WDBRoute.shopDetail(view.getContext(), params);
                }
            });
        }
        // With orderCount 3 and itemCount 12 the line reads 买过3次 | 共12个商品; when itemCount is 0 or
        // less, the item part is dropped.
        if (data.itemCount > 0) {
            shopDetail.setText(String.format("买过%s次 | 共%s个商品", data.orderCount, data.itemCount));
        } else {
            shopDetail.setText(String.format("买过%s次", data.orderCount));
        }
        //展示商品列表缩略图
        if (data.shopItems != null && data.shopItems.size()>0) {
            // Only the first item's main picture is shown; the shadow view appears and hides
            // together with it.
            mBoughtGoodsIv.load(data.shopItems.get(0).itemMainPic);
            mImageShadow.setVisibility(View.VISIBLE);
            mBoughtGoodsIv.setVisibility(View.VISIBLE);
        } else {
            mImageShadow.setVisibility(View.GONE);
            mBoughtGoodsIv.setVisibility(View.GONE);
        }
    }
    /**
     * No request is made when the shop id is empty. On success a toast is shown and the event is
     * posted under the key backuser_write_ignore_refresh with the shop id; on failure only a toast
     * is shown.
     */
    private void ignoreBackUserInvite(){
        if (!TextUtils.isEmpty(mShopId)) {
            BackUserIgnoreFamiliarRequest request = new BackUserIgnoreFamiliarRequest();
            request.shopId = mShopId;
            ThorManager.getInstance()
                    .getService(BackUserSayingService.class)
                    .ignoreBackUserFamiliar(request, new ThorCallback<Boolean>() {
                        @Override
                        public void onSuccess(@NonNull ThorStatus status, @Nullable Boolean result) {
                            Toast.makeText(mContext, "忽略成功", Toast.LENGTH_SHORT).show();
                            BackUserWriteDataEvent event = new BackUserWriteDataEvent();
                            event.shopId = mShopId;
                            WDMessager.getInstance().post("backuser_write_ignore_refresh", event);
                        }

                        @Override
                        public void onFailure(@NonNull ThorException e) {
                            Toast.makeText(mContext, "系统开小差", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int id = v.getId();
        // The goods popup needs shop info, a non-empty goods list and a FragmentActivity resolved
        // from the view. Without an activity the popup is skipped, but the analytics event is
        // still committed.
        if (id == R.id.write_img_list) {
            if (mShopInfo != null && mGoodsList != null && mGoodsList.size() >0) {
                Activity curActivity = BackUserSayingUtil.getActivityFromView(v);
                if (curActivity instanceof FragmentActivity) {
                    RecentBoughtGoodsPopWindow.newInstance(mShopInfo, mGoodsList).show(((FragmentActivity) curActivity).getSupportFragmentManager(), "bought_goods");
                }

                if (!TextUtils.isEmpty(mShopId)) {
                    Map<String, String> utMap = new NullMap<>();
                    utMap.put("shopId", mShopId);
                    WDUT.commitClickEvent("shop_back_itemlist", utMap);
                }
            }
        } else if (id == R.id.write_say_txt) {//写回头客说
            Map<String, String> utMap = new NullMap<>();
            utMap.put("shopId", mShopId);
            WDUT.commitClickEvent("shop_back_talk_edit", utMap);
            Bundle bundle = new Bundle();
            bundle.putSerializable("saying_model", mSaying);
            bundle.putString("shopId", mShopId);
            WDBRoute.backUserEdit(context, bundle);
        } else if (id == R.id.back_user_more) {
            showMoreFunPopupWindow(mMoreBtn);
        } else if (id == R.id.enter_say_txt) {//进入回头客说详情
            if (!TextUtils.isEmpty(mSayingId)) {
                Map<String, String> utMap = new NullMap<>();
                utMap.put("shopId", mShopId);
                utMap.put("backtalkId", mSayingId);
                WDUT.commitClickEvent("shop_back_talk_detail", utMap);
            }
            // The link carries the current shop id and this card's saying id as topSayingId; both
            // may be empty strings.
            StringBuilder url = new StringBuilder("weidianbuyer://wdb/repur_say_list?");
            url.append("shopId=").append(mShopId).append("&topSayingId=").append(mSayingId);
            Nav.from(context).toUri(url.toString());
        } else if (id == R.id.shop_text) {//店铺
            if (!TextUtils.isEmpty(mSayingId)) {
                Map<String, String> utMap = new NullMap<>();
                utMap.put("shopId", mShopId);
                utMap.put("backtalkId", mSayingId);
                WDUT.commitClickEvent("shop_back_talk_detail", utMap);
            }
            Map<String, String> params = new HashMap<>();
            params.put("shop_id", mShopId);
            WDBRoute.shopDetail(v.getContext(), params);
        } else if (id == R.id.add_img_txt) {//添加图片
            if (!TextUtils.isEmpty(mSayingId)) {
                Map<String, String> utMap = new NullMap<>();
                utMap.put("shopId", mShopId);
                utMap.put("backtalkId", mSayingId);
                WDUT.commitClickEvent("shop_back_add_pic", utMap);
            }
            // Unlike the write entry, the add-image entry opens the editor only when a saying is
            // bound.
            if (mSaying != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("saying_model", mSaying);
                bundle.putString("shopId", mShopId);
                WDBRoute.backUserEdit(context, bundle);
            }
        } else if (id == R.id.share_face_txt) {//面对面分享
            // The face-to-face share only works with a coupon URL; the URL is committed in the
            // event and then handed to HybridClient.
            if (!TextUtils.isEmpty(mFaceCouponUrl)) {
                Map<String, String> utMap = new NullMap<>();
                utMap.put("shopId", mShopId);
                utMap.put("url", mFaceCouponUrl);
                WDUT.commitClickEvent("shop_back_vipinvite", utMap);
                HybridClient.request(context, mFaceCouponUrl);
            }
        }
    }

    /****************************************************popupwindow adapter************************************************/
    public static class MenuAdapter extends BaseAdapter {
        List<String> items = new ArrayList<>();

        /**
         * The entries are copied into the adapter's own list, so later changes to the caller's
         * list do not show in the popup.
         */
        public MenuAdapter(List<String> data) {
            items.clear();
            items.addAll(data);

        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * The position is used as the id, since the rows have no other key.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            BackUserWriteShopVH.MenuAdapter.ViewHolder viewHolder;
            // A new row is inflated only when no recycled view is given; a recycled row gets its
            // holder back from the view tag.
            if (convertView == null) {
                viewHolder = new BackUserWriteShopVH.MenuAdapter.ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wdb_backuser_menu_item, parent, false);
                viewHolder.titleTxt = convertView.findViewById(R.id.menu_tv);
                convertView.setTag(viewHolder);//将ViewHolder存储在View中（即将设计好的布局保存起来）
            } else {
                viewHolder = (BackUserWriteShopVH.MenuAdapter.ViewHolder) convertView.getTag();//重新获取ViewHolder
            }
            viewHolder.titleTxt.setText(items.get(position));
            return convertView;
        }

        static class ViewHolder {
            public TextView titleTxt;
        }
    }

}
