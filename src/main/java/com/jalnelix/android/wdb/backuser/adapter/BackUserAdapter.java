/*
 * Drives one RecyclerView list of sayings, an optional "load more" footer, a block of recommended
 * (rec) items, a block of GLike items, and empty or error rows. addItems and addGLikeItems append
 * the two tail blocks and keep their row counts, which addSayings uses to find the footer and
 * insert later pages of sayings before those blocks. Each row's businessType picks its layout from
 * the layouts map and its view holder, and convert binds by holder class. Footer taps are reported
 * through LoadMoreSayingCallBack.
 */
package com.jalnelix.android.wdb.backuser.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.ListSayingResponse.BackUserGLikeItem;
import com.jalnelix.android.wdb.backuser.bean.ListSayingResponse.BaseSayingItem;
import com.jalnelix.android.wdb.backuser.bean.ListSayingResponse.Saying;
import com.jalnelix.android.wdb.backuser.bean.ListSayingResponse.SayingFootLoading;
import com.jalnelix.android.wdb.backuser.bean.ListSayingResponse.SayingRecItem;
import com.jalnelix.android.wdb.backuser.view.ShopBackUserRecItemView;
import com.jalnelix.android.wdb.backuser.viewholder.BackUserGLikeVH;
import com.jalnelix.android.wdb.backuser.viewholder.BackUserListVH;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackUserAdapter extends BaseQuickAdapter<BaseSayingItem> {

    private String mShopId;
    private boolean isMasterMode;
    private boolean mCanPraise;
    private boolean mCanComment;
    /**
     * Maps each BaseSayingItem type to the layout inflated for it; the rec item type has no entry
     * because its view is built in code.
     */
    protected SparseIntArray layouts;
    private Callback mCallback;
    private LoadMoreSayingCallBack loadMoreSayingCallBack;
    /**
     * Rows in the rec block, title row included; reset by a first addItems call and by clear().
     */
    private int recItemsSize;
    /**
     * Row count of the GLike block, title row included, kept the same way.
     */
    private int mGLikeItemSize;
    /**
     * Last position seen for the rec title row; written by getDefItemViewType and read when rec
     * items choose their side margin.
     */
    private int mCurrentRecTitlePos = 0;

    public BackUserAdapter(String shopId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        mShopId = shopId;
        layouts.put(BaseSayingItem.TYPE_SAYING, R.layout.wdb_backuser_layout_shop_backuser_item);
        layouts.put(BaseSayingItem.TYPE_SAYING_ITEM_TITLE, R.layout.wdb_backuser_layout_back_user_rec_title);
        layouts.put(BaseSayingItem.TYPE_SAYING_LOADING_FOOT, R.layout.wdb_backuser_layout_shop_backuser_foot_loading);
        layouts.put(BaseSayingItem.TYPE_SAYING_EMPTY, R.layout.wdb_backuser_layout_shop_backuser_empty);
        layouts.put(BaseSayingItem.TYPE_TAG_EMPTY, R.layout.wdb_backuser_tag_item_empty);
        layouts.put(BaseSayingItem.TYPE_TAG_NET_ERROR, R.layout.wdb_backuser_tag_net_error);
        layouts.put(BaseSayingItem.TYPE_SAYING_GLIKE_TITLE, R.layout.wdb_backuser_layout_back_user_glike_title);
        layouts.put(BaseSayingItem.TYPE_SAYING_GLIKE, R.layout.wdb_backuser_glike_item);
    }

    public void setCanComment(boolean canComment) {
        mCanComment = canComment;
    }

    public void setCanPraise(boolean canPraise) {
        mCanPraise = canPraise;
    }

    /**
     * On an empty list the sayings are added, plus a footer when overPlusNum (sayings still to
     * load) is positive. Otherwise they are inserted in front of the tail blocks, with the footer
     * expected just before those blocks.
     */
    public void addSayings(List<Saying> sayings, int overPlusNum) {
        if (sayings == null || sayings.size() == 0) {
            return;
        }
        boolean isFirstAddData = (getData() == null || getData().size() == 0);
        List<BaseSayingItem> baseSayingItems = new ArrayList<>();
        baseSayingItems.addAll(sayings);
        if (isFirstAddData) {
            if (overPlusNum > 0) {//添加上拉"加载更多"一项
                SayingFootLoading sayingFootLoading = new SayingFootLoading();
                sayingFootLoading.overPlusNum = overPlusNum;
                baseSayingItems.add(sayingFootLoading);
            }
            addData(baseSayingItems);
            notifyDataSetChanged();
        } else {
            // Nothing left to load: the footer is removed and the new sayings take its place.
            if (overPlusNum <= 0) {
                // With rows [s1, s2, footer, title, r1, r2], recItemsSize 3 and no GLike rows,
                // 6-3-0-1 = 2 is the footer; after removal the size is 5, so 5-3-0 = 2 names the
                // same slot before the header offset is added.
                if (mData.size() - recItemsSize - mGLikeItemSize - 1 >= 0) {
                    mData.remove(mData.size() - recItemsSize - mGLikeItemSize - 1);
                    notifyItemRemoved(mData.size() - recItemsSize - mGLikeItemSize + getHeaderLayoutCount());
                }
                //在回头推荐和猜你喜欢之前插入新的说说
                int startPosition = mData.size() - recItemsSize - mGLikeItemSize;
                if (startPosition >= 0) {
                    mData.addAll(startPosition, baseSayingItems);
                }
                notifyItemRangeInserted(startPosition + getHeaderLayoutCount(), baseSayingItems.size());
            } else {
                // More remain: startPosition is the footer's index, so inserting there pushes the
                // footer after the new sayings. In the example above, two new sayings move it to
                // 2+2 = 4, the index notified as changed below.
                int startPosition = mData.size() - recItemsSize - mGLikeItemSize - 1;
                if (startPosition >= 0) {
                    // The footer is read before the insert, because afterwards this index holds
                    // the first new saying.
                    BaseSayingItem baseSayingItem = mData.get(startPosition);
                    mData.addAll(startPosition, baseSayingItems);
                    if (baseSayingItem instanceof SayingFootLoading) {
                        ((SayingFootLoading) baseSayingItem).overPlusNum = overPlusNum;
                    }
                }
                // Adapter positions count the header row; the sayings are inserted and the
                // footer after them shows the new count.
                notifyItemRangeInserted(startPosition + getHeaderLayoutCount(), baseSayingItems.size());
                notifyItemChanged(startPosition + getHeaderLayoutCount() + baseSayingItems.size());
            }
        }
    }

    /**
     * 回头推荐
     */
    public void addItems(List<SayingRecItem> recItemList, boolean isFirstAdd) {
        // Rec items are appended at the end of the list. A first add resets the count and puts a
        // title row in front, so four items give recItemsSize 5, and a later add of two makes it
        // 7.
        if (recItemList == null || recItemList.size() == 0) {
            return;
        }
        List<BaseSayingItem> baseSayingItems = new ArrayList<>();
        if (isFirstAdd) {
            recItemsSize = 0;
            baseSayingItems.add(new BaseSayingItem(BaseSayingItem.TYPE_SAYING_ITEM_TITLE));
        }
        baseSayingItems.addAll(recItemList);
        recItemsSize += baseSayingItems.size();
        addData(baseSayingItems);
    }

    /**
     * 猜你喜欢
     */
    public void addGLikeItems(List<BackUserGLikeItem> gLikeItems, boolean isFirstAdd) {
        // GLike rows follow the same scheme, with their own title row and count.
        if (gLikeItems == null || gLikeItems.size() == 0) {
            return;
        }
        List<BaseSayingItem> baseSayingItems = new ArrayList<>();
        if (isFirstAdd) {
            mGLikeItemSize = 0;
            baseSayingItems.add(new BaseSayingItem(BaseSayingItem.TYPE_SAYING_GLIKE_TITLE));
        }
        baseSayingItems.addAll(gLikeItems);
        mGLikeItemSize += baseSayingItems.size();
        addData(baseSayingItems);
    }

    /**
     * Type 2 appends an empty-tag row and type 1 a network-error row; any other value adds
     * nothing.
     */
    public void addWarnItems(int type) {
        switch (type) {
            case 2:
                List<BaseSayingItem> emptyItem = new ArrayList<>();
                emptyItem.add(new BaseSayingItem(BaseSayingItem.TYPE_TAG_EMPTY));
                addData(emptyItem);
                break;
            case 1:
                List<BaseSayingItem> netItem = new ArrayList<>();
                netItem.add(new BaseSayingItem(BaseSayingItem.TYPE_TAG_NET_ERROR));
                addData(netItem);
                break;
        }
    }

    /**
     * Replaces every row with a single empty-saying row.
     */
    public void showEmptySaying() {
        getData().clear();
        add(0, new BaseSayingItem(BaseSayingItem.TYPE_SAYING_EMPTY));
    }

    /**
     * The counters are reset along with the data, because addSayings uses them to locate the
     * footer.
     */
    public void clear() {
        mData.clear();
        recItemsSize = 0;
        mGLikeItemSize = 0;
        notifyDataSetChanged();
    }

    public void setMasterMode(boolean masterMode) {
        isMasterMode = masterMode;
    }

    /**
     * Rec and GLike item rows return false and share a grid row; every other type spans the full
     * width. Positions past the data list, such as rows the base adapter adds, also return false.
     */
    protected boolean isFullSpan(int layoutPosition) {
        return layoutPosition < mData.size() ? (mData.get(layoutPosition).businessType != BaseSayingItem.TYPE_SAYING_ITEM &&
                (mData.get(layoutPosition).businessType != BaseSayingItem.TYPE_SAYING_GLIKE)) : false;
    }

    /**
     * Saying holders get master mode and the comment and praise flags when they are created, so
     * later setter calls reach only holders made afterwards. Rec item views are built in code;
     * title, empty and tag rows get a plain holder that binds nothing.
     */
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder VH = null;
        switch (viewType) {
            case BaseSayingItem.TYPE_SAYING:
                VH = new BackUserListVH(mContext, getItemView(layouts.get(viewType), parent), isMasterMode, this);
                ((BackUserListVH) VH).setCanComment(mCanComment);
                ((BackUserListVH) VH).setCanPraise(mCanPraise);
                break;
            case BaseSayingItem.TYPE_SAYING_LOADING_FOOT:
                VH = new FootLoadingViewHolder(getItemView(layouts.get(viewType), parent));
                break;
            case BaseSayingItem.TYPE_SAYING_ITEM:
                VH = new SayingRecItemViewHolder(new ShopBackUserRecItemView(mContext));
                break;
            case BaseSayingItem.TYPE_SAYING_GLIKE:
                VH = new BackUserGLikeVH(getItemView(layouts.get(viewType), parent));
                break;
            default:
                VH = new BaseViewHolder(getItemView(layouts.get(viewType), parent));
        }
        return VH;
    }

    @Override
    protected int getDefItemViewType(int position) {
        if (mData == null || mData.isEmpty()) {
            return super.getDefItemViewType(position);
        } else {
            // Besides returning the row type, this records the rec title's position each time the
            // title's type is queried.
            int viewType = mData.get(position).businessType;
            if (viewType == BaseSayingItem.TYPE_SAYING_ITEM_TITLE) {
                mCurrentRecTitlePos = position;
            }
            return viewType;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseSayingItem item, int position) {
        // Each cast relies on the row's businessType having chosen the matching holder in
        // onCreateDefViewHolder; holders of any other class bind nothing.
        if (helper instanceof BackUserListVH) {
            ((BackUserListVH) helper).bindViewData((Saying) item, position);
        } else if (helper instanceof FootLoadingViewHolder) {
            ((FootLoadingViewHolder) helper).bindData((SayingFootLoading) item);
        } else if (helper instanceof SayingRecItemViewHolder) {
            ((SayingRecItemViewHolder) helper).bindData((SayingRecItem) item, position);
        }else if(helper instanceof BackUserGLikeVH) {
            ((BackUserGLikeVH) helper).bind((BackUserGLikeItem) item);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setLoadMoreSayingCallBack(LoadMoreSayingCallBack loadMoreSayingCallBack) {
        this.loadMoreSayingCallBack = loadMoreSayingCallBack;
    }

    /*------VH---------*/
    public class FootLoadingViewHolder extends BaseViewHolder {

        private TextView countText;
        private ImageView arrowIcon;
        private ProgressBar loadingBar;

        public FootLoadingViewHolder(View itemView) {
            super(itemView);
            countText = itemView.findViewById(R.id.saying_num);
            arrowIcon = itemView.findViewById(R.id.red_arrow_down);
            loadingBar = itemView.findViewById(R.id.loading_img);
        }

        /**
         * Each bind shows the arrow and hides the spinner, so the notifyItemChanged in addSayings
         * takes the footer out of its loading look and shows the new count.
         */
        public void bindData(final SayingFootLoading sayingFootLoading) {
            if (sayingFootLoading != null) {
                countText.setText("更多回头客说说(" + sayingFootLoading.overPlusNum + ")");
                arrowIcon.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap does nothing when no sayings remain; otherwise the spinner
                        // replaces the arrow before the callback runs.
                        if (sayingFootLoading.overPlusNum > 0) {
                            arrowIcon.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.VISIBLE);
                            if (loadMoreSayingCallBack != null) {
                                loadMoreSayingCallBack.onLoadMoreSaying();
                            }
                        }
                    }
                });
            }
        }
    }

    public class SayingRecItemViewHolder extends BaseViewHolder {

        public SayingRecItemViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(final SayingRecItem recItem, int position) {
            ((ShopBackUserRecItemView) itemView).setData(recItem);
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            // Views built in code may have no layout params yet, so full-width, wrap-height params
            // are created for them.
            if (params == null) {
                params = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, GridLayoutManager.LayoutParams.WRAP_CONTENT);
            }
            // Rec items share grid rows, and the sides alternate starting just after the title. A
            // title at 4 gives baseLine 1, so the item at 5 gets a 21dp left margin and the item
            // at 6 a 21dp right margin; with the title at 3, the even positions take the left
            // margin.
            int baseLine = mCurrentRecTitlePos % 2 == 0 ? 1 : 0;
            if (position % 2 == baseLine) {
                params.setMargins(AppUtil.DensityUtil.dip2px(mContext, 21.0f), 0, 0, 0);
            } else {
                params.setMargins(0, 0, AppUtil.DensityUtil.dip2px(mContext, 21.0f), 0);
            }
            itemView.setLayoutParams(params);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap first reports a click event with spoor and itemId, then opens goods
                    // detail with itemId passed as product_id.
                    NullMap<String, String> utParam = new NullMap<>();
                    utParam.put("spoor", recItem.spoor);
                    utParam.put("itemId", recItem.itemId);
                    WDUT.commitClickEvent("shop_back_sug_item", utParam);
                    Map<String, String> params = new HashMap<>();
                    params.put("product_id", recItem.itemId);
                    params.put("spoor", recItem.spoor);
                    WDBRoute.goodsDetail(mContext, params);
                }
            });
        }

    }

    /**
     * Reply hook that takes the target saying and user; it is stored by setCallback.
     */
    public interface Callback {
        void onReply(long sayingId, long replyUserId, String replyNickName);
    }


    /*更多回头客说说(19)回调*/
    public interface LoadMoreSayingCallBack {
        /**
         * Called from a footer tap while sayings remain to load.
         */
        void onLoadMoreSaying();
    }
}
