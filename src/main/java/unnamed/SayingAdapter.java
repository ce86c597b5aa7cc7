/*
 * Drives one mixed list: saying rows, a load-more foot, a recommended-goods block and a glike
 * block each led by a title row, plus empty and network-error rows. Each item's businessType is
 * used directly as its view type, and layoutTypeMap gives the layout for types that are inflated.
 * appendSayings inserts new sayings in front of the two tail blocks using recCount and gLikeCount,
 * which appendRecItems and appendGLikeItems keep up. The interactive, replyEnabled, canAddFavour
 * and commentDisabledTip settings are copied into saying holders when those are created, so later
 * changes reach only holders created afterwards.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.ListSayingResponse;
import com.jalnelix.android.wdb.backuser.view.ShopBackUserRecItemView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回头客说说adapter
 */
public class SayingAdapter extends BaseQuickAdapter<ListSayingResponse.BaseSayingItem> {

    /**
     * Keys are businessType values; TYPE_SAYING_ITEM has no entry because its view is built in
     * code.
     */
    protected SparseIntArray layoutTypeMap;
    private String shopId;
    private String commentDisabledTip;

    private boolean interactive;
    private boolean replyEnabled;
    private boolean canAddFavour;

    private OnLoadMoreListener loadMoreListener;

    @Override
    protected void convert(BaseViewHolder holder, ListSayingResponse.BaseSayingItem data, int position) {
        bindItem(holder, data, position);
    }

    /**
     * Registers every inflated layout up front, so onCreateDefViewHolder can look up any type
     * except TYPE_SAYING_ITEM.
     */
    public SayingAdapter(String shopId) {
        if (layoutTypeMap == null) {
            layoutTypeMap = new SparseIntArray();
        }

        this.shopId = shopId;
        layoutTypeMap.put(ListSayingResponse.BaseSayingItem.TYPE_SAYING, R.layout.wdb_backuser_layout_shop_backuser_item);
        layoutTypeMap.put(ListSayingResponse.BaseSayingItem.TYPE_SAYING_ITEM_TITLE, R.layout.wdb_backuser_layout_back_user_rec_title);
        layoutTypeMap.put(ListSayingResponse.BaseSayingItem.TYPE_SAYING_LOADING_FOOT, R.layout.wdb_backuser_layout_shop_backuser_foot_loading);
        layoutTypeMap.put(ListSayingResponse.BaseSayingItem.TYPE_SAYING_EMPTY, R.layout.wdb_backuser_layout_shop_backuser_empty);
        layoutTypeMap.put(ListSayingResponse.BaseSayingItem.TYPE_TAG_EMPTY, R.layout.wdb_backuser_tag_item_empty);
        layoutTypeMap.put(ListSayingResponse.BaseSayingItem.TYPE_TAG_NET_ERROR, R.layout.wdb_backuser_tag_net_error);

        layoutTypeMap.put(ListSayingResponse.BaseSayingItem.TYPE_SAYING_GLIKE_TITLE, R.layout.wdb_backuser_layout_back_user_glike_title);
        layoutTypeMap.put(ListSayingResponse.BaseSayingItem.TYPE_SAYING_GLIKE, R.layout.wdb_backuser_glike_item);
    }

    /**
     * Position of the recommendation title row, recorded by getDefItemViewType and read by
     * RecItemViewHolder to pick each item's margin side.
     */
    private int recTitlePosition = 0;

    public void setReplyEnabled(boolean replyEnabled) {
        this.replyEnabled = replyEnabled;
    }

    public void setCommentDisabledTip(String commentDisabledTip) {
        this.commentDisabledTip = commentDisabledTip;
    }

    public void setCanAddFavour(boolean canAddFavour) {
        this.canAddFavour = canAddFavour;
    }

    //推荐商品条目数（含标题）
    private int recCount;
    /**
     * Counts the type-8 title plus glike items. Together with recCount it sizes the block at
     * the end of mData that sayings must stay in front of.
     */
    private int gLikeCount;

    /**
     * Expects mData to hold the sayings, then the foot row if there are more, then recCount +
     * gLikeCount tail rows. A null or empty list does nothing. On the first page (no data yet) the
     * sayings and an optional foot are added and the whole list is refreshed.
     */
    public void appendSayings(List<ListSayingResponse.Saying> items, int overPlusNum) {
        if (items != null && items.size() != 0) {
            boolean isListEmpty = getData() == null || getData().size() == 0;

            List<ListSayingResponse.BaseSayingItem> itemList = new ArrayList<>();
            itemList.addAll(items);
            //第一页
            if (isListEmpty) {
                //有更多
                if (overPlusNum > 0) {
                    ListSayingResponse.SayingFootLoading footData = new ListSayingResponse.SayingFootLoading();
                    footData.overPlusNum = overPlusNum;
                    itemList.add(footData);
                }
                addData(itemList);
                notifyDataSetChanged();
                //非第一页
            } else {
                //有更多
                if (overPlusNum > 0) {
                    // This index is the foot row. E.g. 5 sayings, a foot, a title with 4 recs
                    // (recCount 5) and a title with 2 glikes (gLikeCount 3) make size 14, so index
                    // = 14 - 5 - 3 - 1 = 5; 3 new sayings go in at 5 and the foot moves to 8.
                    int index = mData.size() - recCount - gLikeCount - 1;

                    if (index >= 0) {
                        ListSayingResponse.BaseSayingItem footData = mData.get(index);
                        mData.addAll(index, itemList);
                        // The item was read before the insert, so this updates the foot object
                        // even though it now sits after the new sayings; any other kind of item at
                        // that index is left as it is.
                        if (footData instanceof ListSayingResponse.SayingFootLoading) {
                            ((ListSayingResponse.SayingFootLoading) footData).overPlusNum = overPlusNum;
                        }
                    }

                    // Adapter positions count the header row; the sayings are inserted and the
                    // foot item after them shows the new count.
                    notifyItemRangeInserted(index + getHeaderLayoutCount(), itemList.size());
                    // Refreshes the foot at its new place so its count text and idle state are
                    // rebound.
                    notifyItemChanged(index + getHeaderLayoutCount() + itemList.size());
                    //没有更多
                } else {
                    // With nothing more to load, the row just in front of the tail, taken to be
                    // the foot, is removed.
                    if (mData.size() - recCount - gLikeCount - 1 >= 0) {
                        mData.remove(mData.size() - recCount - gLikeCount - 1);
                        // mData is already one shorter here, so this sum equals the index just
                        // removed; in the example above, 13 - 5 - 3 = 5.
                        notifyItemRemoved(mData.size() - recCount - gLikeCount + getHeaderLayoutCount());
                    }

                    // The new sayings take the place of the removed foot, right in front of the
                    // tail.
                    int index = mData.size() - recCount - gLikeCount;

                    if (index >= 0) {
                        mData.addAll(index, itemList);
                    }

                    notifyItemRangeInserted(index + getHeaderLayoutCount(), itemList.size());
                }
            }
        }
    }

    /**
     * isFirst clears recCount and prepends the title, so recCount counts the title too: a first
     * page of 4 gives 5, a later page of 4 raises it to 9. Items are appended at the end of mData,
     * and a null or empty list changes nothing, even with isFirst.
     */
    public void appendRecItems(List<ListSayingResponse.SayingRecItem> items, boolean isFirst) {
        if (items != null && items.size() != 0) {
            List<ListSayingResponse.BaseSayingItem> itemList = new ArrayList<>();

            if (isFirst) {
                recCount = 0;
                itemList.add(new ListSayingResponse.BaseSayingItem(ListSayingResponse.BaseSayingItem.TYPE_SAYING_ITEM_TITLE));
            }

            itemList.addAll(items);
            recCount += itemList.size();

            addData(itemList);
        }
    }

    /**
     * Same scheme as appendRecItems for the glike block. Which of the two blocks comes first does
     * not matter to appendSayings, which uses only the sum of both counts.
     */
    public void appendGLikeItems(List<ListSayingResponse.BackUserGLikeItem> items, boolean isFirst) {
        if (items != null && items.size() != 0) {
            List<ListSayingResponse.BaseSayingItem> itemList = new ArrayList<>();
            if (isFirst) {
                gLikeCount = 0;
                itemList.add(new ListSayingResponse.BaseSayingItem(ListSayingResponse.BaseSayingItem.TYPE_SAYING_GLIKE_TITLE));
            }
            itemList.addAll(items);
            gLikeCount += itemList.size();

            addData(itemList);
        }
    }

    /**
     * @param type 0.正常，1.网络失败，2.没有更多了
     */
    public void setFootState(int type) {
        // Rows are appended at the very end and are not counted in recCount or gLikeCount; 0 and
        // any other value add nothing.
        switch (type) {
            case 1:
                List<ListSayingResponse.BaseSayingItem> netErrorItems = new ArrayList<>();
                netErrorItems.add(new ListSayingResponse.BaseSayingItem(ListSayingResponse.BaseSayingItem.TYPE_TAG_NET_ERROR));
                addData(netErrorItems);
                break;
            case 2:
                List<ListSayingResponse.BaseSayingItem> itemList = new ArrayList<>();
                itemList.add(new ListSayingResponse.BaseSayingItem(ListSayingResponse.BaseSayingItem.TYPE_TAG_EMPTY));
                addData(itemList);
                break;
        }
    }

    /**
     * Only the type-4 empty item is left. Unlike clearItems, this keeps recCount and gLikeCount
     * as they are.
     */
    public void showEmpty() {
        getData().clear();
        add(0, new ListSayingResponse.BaseSayingItem(ListSayingResponse.BaseSayingItem.TYPE_SAYING_EMPTY));
    }

    /**
     * Emptying the data and both counts makes the next appendSayings take the first-page path.
     */
    public void clearItems() {
        mData.clear();
        recCount = 0;
        gLikeCount = 0;
        notifyDataSetChanged();
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    protected boolean isFullSpan(int position) {
        // Every row except recommended and glike items fills the whole width, so only those two
        // share grid columns; positions past mData are not full span.
        return position < mData.size() && mData.get(position).businessType != ListSayingResponse.BaseSayingItem.TYPE_SAYING_ITEM &&
                mData.get(position).businessType != ListSayingResponse.BaseSayingItem.TYPE_SAYING_GLIKE;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        switch (viewType) {
            case ListSayingResponse.BaseSayingItem.TYPE_SAYING_ITEM:
                viewHolder = new RecItemViewHolder(new ShopBackUserRecItemView(mContext));
                break;

            case ListSayingResponse.BaseSayingItem.TYPE_SAYING:
                // The flags are copied into the holder now, so later setter calls only reach
                // holders created afterwards.
                viewHolder = new SayingViewHolder(mContext, getItemView(layoutTypeMap.get(viewType), parent), interactive, this);
                ((SayingViewHolder) viewHolder).setCanAddComment(replyEnabled);
                ((SayingViewHolder) viewHolder).setCommentDisabledTip(commentDisabledTip);
                ((SayingViewHolder) viewHolder).setCanAddFavour(canAddFavour);
                break;

            case ListSayingResponse.BaseSayingItem.TYPE_SAYING_LOADING_FOOT:
                viewHolder = new FootLoadingViewHolder(getItemView(layoutTypeMap.get(viewType), parent));
                break;

            case ListSayingResponse.BaseSayingItem.TYPE_SAYING_GLIKE:
                viewHolder = new RecommendItemViewHolder(getItemView(layoutTypeMap.get(viewType), parent));
                break;

            default:
                // Titles, empty and network-error rows need only the inflated layout and get no
                // binding.
                viewHolder = new BaseViewHolder(getItemView(layoutTypeMap.get(viewType), parent));
                break;
        }
        return viewHolder;
    }

    @Override
    protected int getDefItemViewType(int position) {
        if (mData == null || mData.isEmpty()) {
            return super.getDefItemViewType(position);
        } else {
            // Storing the title position here relies on the title's view type being queried before
            // the recommended items below it are bound.
            int businessType = mData.get(position).businessType;

            if (businessType == ListSayingResponse.BaseSayingItem.TYPE_SAYING_ITEM_TITLE) {
                recTitlePosition = position;
            }
            return businessType;
        }
    }

    /**
     * Each cast assumes the item's class matches its businessType, since the holder was chosen
     * from that type.
     */
    protected void bindItem(BaseViewHolder holder, ListSayingResponse.BaseSayingItem data, int position) {
        if (holder instanceof SayingViewHolder) {
            ((SayingViewHolder) holder).bind((ListSayingResponse.Saying) data, position);
        } else if (holder instanceof FootLoadingViewHolder) {
            ((FootLoadingViewHolder) holder).bind((ListSayingResponse.SayingFootLoading) data);
        } else if (holder instanceof RecItemViewHolder) {
            ((RecItemViewHolder) holder).bind((ListSayingResponse.SayingRecItem) data, position);
        } else if (holder instanceof RecommendItemViewHolder) {
            ((RecommendItemViewHolder) holder).bindItem((ListSayingResponse.BackUserGLikeItem) data);
        }
    }

    public class RecItemViewHolder extends BaseViewHolder {
        public RecItemViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(final ListSayingResponse.SayingRecItem item, int position) {
            ((ShopBackUserRecItemView) itemView).setData(item);
            // Existing params are reused when present, so the margins set below replace those from
            // the row's last bind.
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            if (params == null) {
                params = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT,
                        GridLayoutManager.LayoutParams.WRAP_CONTENT);
            }
            // Items whose position parity differs from the title's get a 21dp left margin, the
            // rest a 21dp right margin. E.g. title at 10: item 11, first in the left column, gets
            // the left margin and item 12 the right one, so both columns keep an outer margin
            // wherever the title falls.
            boolean titleAlignLeft = recTitlePosition % 2 == 0;
            boolean alignLeft = position % 2 == 0;
            if (titleAlignLeft != alignLeft) {
                params.setMargins(AppUtil.DensityUtil.dip2px(mContext, 21), 0, 0, 0);
            } else {
                params.setMargins(0, 0, AppUtil.DensityUtil.dip2px(mContext, 21), 0);
            }
            itemView.setLayoutParams(params);

            // A tap first records a click event with spoor and itemId, then opens the goods detail
            // page with product_id and spoor.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NullMap nullMap = new NullMap();
                    nullMap.put("spoor", item.spoor);
                    nullMap.put("itemId", item.itemId);
                    WDUT.commitClickEvent("shop_back_sug_item", nullMap);

                    Map<String, String> map = new HashMap<>();
                    map.put("product_id", item.itemId);
                    map.put("spoor", item.spoor);
                    WDBRoute.goodsDetail(mContext, map);
                }
            });
        }
    }

    public class FootLoadingViewHolder extends BaseViewHolder {

        private TextView countText;
        private ImageView arrowIcon;
        private ProgressBar loadingBar;

        public FootLoadingViewHolder(View view) {
            super(view);
            countText = view.findViewById(R.id.saying_num);
            arrowIcon = view.findViewById(R.id.red_arrow_down);
            loadingBar = view.findViewById(R.id.loading_img);
        }

        /**
         * Each bind resets the row to idle, arrow shown and progress hidden, so the
         * notifyItemChanged from appendSayings clears the loading state once a page arrives.
         */
        public void bind(final ListSayingResponse.SayingFootLoading item) {
            if (item == null) {
                return;
            }

            countText.setText("更多回头客说说(" + item.overPlusNum + ")");
            arrowIcon.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A foot with no remaining sayings ignores taps; otherwise the arrow is
                    // swapped for the progress bar before more are requested.
                    if (item.overPlusNum <= 0) {
                        return;
                    }
                    arrowIcon.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    /**
     * Invoked when the foot row is tapped while sayings remain.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
