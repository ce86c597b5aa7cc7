/*
 * Shows a shop's list of customer sayings above a two-column feed of recommended items, backed by
 * paged network requests through BackUserApi. onCreate reads the shop id and options, builds the
 * views, and calls loadSayings. The first saying page binds the shop header and the tag bar, then
 * loads the popular-items list. Pull-up loading pages through popular items and switches to the
 * "glike" list once popular items run out. Page counters, server timestamps, the selected tag and
 * the cached recItems live in fields shared by all the request callbacks, and subscribed messages
 * can trigger reloads or in-place praise updates.
 */
package com.jalnelix.android.wdb.backuser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.utils.ToastUtils;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;
import com.jalnelix.android.wdb.backuser.bean.BackSayingRecBean;
import com.jalnelix.android.wdb.backuser.bean.BackUserFavourInfo;
import com.jalnelix.android.wdb.backuser.bean.BackUserGLikeRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserGLikeResponse;
import com.jalnelix.android.wdb.backuser.bean.ListPopularItemsRequest;
import com.jalnelix.android.wdb.backuser.bean.ListSayingResponse;
import com.jalnelix.android.wdb.backuser.bean.SayingListRequest;
import com.jalnelix.android.wdb.backuser.bean.SayingTagListRequest;
import com.jalnelix.android.wdb.backuser.view.BackUserShrinkLayout;
import com.jalnelix.android.wdb.backuser.view.CollectShopButton;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;
import com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager.WdGridLayoutManager;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollRecycleListener;
import com.jalnelix.login.WdLogin;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.configcenter.ConfigCenter;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BackUserApi;
import unnamed.CommonFeedViewHolder;
import unnamed.FavourItem;
import unnamed.GridSpacingItemDecoration;
import unnamed.SayingAdapter;

public class BackUserActivity extends DefaultActivity implements View.OnClickListener {

    private ImageView menuView;
    private WDLoadingLayout loadingLayout;
    private CollectShopButton collectButton;
    private TextView shopNameView;
    private TextView backUserTextView;
    private TextView writeSayingView;
    private WdImageView shopLogoView;
    private WdRecyclerView recyclerView;
    private SayingAdapter adapter;

    private BackUserShrinkLayout tagLayout;

    private ImageView backToTopView;

    /**
     * Taken from mParams first and from Intent extras second; an empty value finishes the
     * activity.
     */
    private String shopId;
    /**
     * Sent as the request's topSayingId only when it is non-empty.
     */
    private String topSayingId;

    /**
     * Passed on the plain saying request only when it is non-empty.
     */
    private String adsk;
    /**
     * Parsed from the launch parameters, falling back to 0; the value 2 makes the first
     * popular-items load scroll to the recommendation title.
     */
    private int businessIndex;
    /**
     * Sayings currently shown, replaced on a first page and extended on later pages; stays null
     * until a first page with sayings arrives, and onPraiseSuccess edits it.
     */
    private List<ListSayingResponse.Saying> sayings;

    private int  sayingPage; // 说说列表页码
    private int  popularPage; // 推荐列表页码
    /**
     * Page counter for the bottom recommendation list; reset to 1 on a fresh load and incremented
     * after each non-empty page.
     */
    private int  gLikePage;
    private boolean popularEnded; // 推荐列表是否到底，到底展示底部推荐
    /**
     * First page of popular items, kept so the tag flow can re-append it under tag results without
     * requesting it again.
     */
    private List<ListSayingResponse.SayingRecItem> recItems;
    /**
     * Selected tag's server id; only used when tagIndex is 0 or more.
     */
    private int tagId;
    /**
     * Selected tag position, or -1 for the untagged list; loadSayings picks requestSayings or
     * requestTagSayings from its sign.
     */
    private int tagIndex;
    /**
     * Server time of the first untagged page, sent back as firstReqTimestamp on later pages; 0
     * means none is sent.
     */
    private long sayingTimestamp;
    /**
     * Same role as sayingTimestamp, but for the tag-filtered request.
     */
    private long tagTimestamp;
    /**
     * Page size for untagged sayings, re-read from config whenever page 1 is requested; the tag
     * request always uses 10.
     */
    private int pageSize;
    /**
     * Set when a refresh message arrives while the activity is inactive; onStart consumes it and
     * reloads.
     */
    private boolean pendingRefresh;

    /**
     * Must exist before attachBaseContext and setTheme run, which is why the instance initializer
     * creates it rather than onCreate.
     */
    PluginPresenter pluginPresenter;

    {
        // Runs at construction, before the framework attaches a context, so every default is in
        // place before any lifecycle callback runs.
        try {
            pluginPresenter = new PluginPresenter(this);
            sayingPage = 1;
            popularPage = 1;
            gLikePage = 1;
            popularEnded = false;
            recItems = new ArrayList<>();
            tagId = -1;
            tagIndex = -1;
            sayingTimestamp = 0;
            tagTimestamp = 0;
            pageSize = 10;
        } finally {
            // The finally block makes sure message registration happens even if the setup above
            // throws.
            WDMessager.getInstance().register(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is notified before super.onCreate.
        pluginPresenter.onCreate();
        WDMessager.getInstance().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_backuser_activity);
        if (mParams != null) {
            shopId = mParams.get("shopId");
            topSayingId = mParams.get("topSayingId");
            adsk = mParams.get("adsk");
            String businessIndexParam = mParams.get("businessIndex");
            try {
                // A null or non-numeric value such as "abc" throws here, and the catch falls back
                // to 0.
                businessIndex = Integer.valueOf(businessIndexParam);
            } catch (Exception e) {
                e.printStackTrace();
                businessIndex = 0;
            }
        }

        // Intent extras are read only when the parameter map gave no shop id; in that case all
        // four values are taken from the Intent.
        if (TextUtils.isEmpty(shopId)) {
            shopId = getIntent().getStringExtra("shopId");
            topSayingId = getIntent().getStringExtra("topSayingId");
            adsk = getIntent().getStringExtra("adsk");
            businessIndex = getIntent().getIntExtra("businessIndex", 0);
        }
        // 无shopId， 执行finish
        if (TextUtils.isEmpty(shopId)) {
            finish();
        }
        initViews();
        initRecycler();
        // tagIndex is -1 here, so the first load always goes to the untagged request.
        loadSayings(false, false, tagIndex, tagId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> properties = new HashMap<>(1);
        // The concatenation gives a text value even when shopId is null.
        properties.put("shopId", shopId + "");
        WDUT.updatePageProperties(properties);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before the reload so that a later onStart does not reload again.
        if (pendingRefresh) {
            pendingRefresh = false;
            loadSayings(false, false, tagIndex, tagId);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no saying message reaches the activity while it is being torn
        // down.
        WDMessager.getInstance().unregister(this);
        super.onDestroy();
        if (recyclerView != null && recyclerView.getOnScrollListener() != null) {
            // Lets the scroll listener stop its exposure reporting before the view goes away.
            recyclerView.getOnScrollListener().destroyReport();
        }
        pluginPresenter.onDestroy();
    }

    private void initViews() {
        menuView = findViewById(R.id.img_menu);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingLayout = findViewById(R.id.loading_layout);
        // A transparent background lets content behind the loading layout show through.
        loadingLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));

        recyclerView = findViewById(R.id.recycler_view);
        // Only pull-up loading is enabled; the tag click listener sets this mode again.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int itemStartPosition, int lastVisibleItemPosition) {
                // Called with a range of adapter positions, which reportExposure walks one by one.
                reportExposure(itemStartPosition, lastVisibleItemPosition);
            }
        }, 500);

        writeSayingView = findViewById(R.id.tv_write_saying);
        writeSayingView.setOnClickListener(this);

        backToTopView = findViewById(R.id.iv_back_to_top);
        backToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the list back to its first row.
                recyclerView.smoothScrollToTop();
            }
        });
    }

    private void initRecycler() {
        // The adapter gets the shop id from onCreate, so initViews and initRecycler must run after
        // the id is resolved.
        adapter = new SayingAdapter(shopId);
        WdGridLayoutManager gridLayoutManager = new WdGridLayoutManager(this,
                2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.openPreLoading();
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
            }

            @Override
            public void onPullUpToRefresh() {
                if (!popularEnded) {
                    loadPopularItems(true);
                } else {
                    loadGLikeItems(true);
                }
            }
        });
        adapter.setLoadMoreListener(new SayingAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                WDUT.commitClickEvent("shop_back_more");
                // Passes isPullRefresh as true, so loadSayings keeps the current items and page
                // counter and just requests the next page.
                loadSayings(true, true, tagIndex, tagId);
            }
        });
        // The default divider is removed so the white 3dp grid spacing below is the only spacing
        // between cells.
        recyclerView.removeDefaultItemDecoration();
        GridSpacingItemDecoration gridItemDecoration = new GridSpacingItemDecoration(this, 2);
        gridItemDecoration.setSpacingColor(Color.WHITE);
        gridItemDecoration.setSpacingDp(3);
        recyclerView.setItemDecoration(gridItemDecoration);
        recyclerView.addItemDecoration(new LinearLayoutItemDecoration(this) {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {
                // Adds a 2-unit gap below every item.
                outRect.set(0, 0, 0, 2);
            }
        });
        recyclerView.setOnScrollChangeListener(new ScrollRecycleListener() {
            @Override
            public void onScrollStateChanged(ViewGroup absListView, int i) {

            }

            @Override
            public void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount) {
                // Example: once 8 or more items are visible while the button is GONE, it fades to
                // alpha 1 over 500 and only becomes VISIBLE when the fade ends; below 8 it fades
                // out and turns GONE.
                if (visibleItemCount >= 8 &&
                        backToTopView.getVisibility() == View.GONE) {
                    backToTopView.animate().alpha(1f).setDuration(500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    backToTopView.setVisibility(View.VISIBLE);
                                }
                            }).start();
                } else if (visibleItemCount < 8 &&
                        backToTopView.getVisibility() == View.VISIBLE) {
                    backToTopView.animate().alpha(0f).setDuration(500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    backToTopView.setVisibility(View.GONE);
                                }
                            }).start();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                // Code 100 comes from the write-saying click in onClick. isLoadMore is true, so
                // the list is cleared and reloaded without the full-screen loading view.
                loadSayings(false, true, tagIndex, tagId);
                break;
            default:
                break;
        }
    }

    // currentGroupStartPosition——当前瀑布流栏开始的位置
    // endPosition——最后可见item的位置
    private void reportExposure(int currentGroupStartPosition, int endPosition) {
        // One map is reused for every item and cleared before each one, so no key from an earlier
        // item leaks into the next report.
        NullMap pvv = new NullMap();
        // The size check stops the walk at the data end. Example: start 4, end 7, with 6 items
        // only positions 4 and 5 are reported.
        while (currentGroupStartPosition <= endPosition
                && currentGroupStartPosition < adapter.getData().size()) {
            ListSayingResponse.BaseSayingItem item = adapter.getItem(currentGroupStartPosition);
            if (item != null) {
                pvv.clear();
                // Saying-list recommendation items report this page's shop id, their position and
                // a backtalk flag.
                if (item.businessType == ListSayingResponse.BaseSayingItem.TYPE_SAYING_ITEM && item instanceof ListSayingResponse.SayingRecItem) {
                    ListSayingResponse.SayingRecItem recItem = (ListSayingResponse.SayingRecItem) item;
                    pvv.put("shopId", shopId);
                    pvv.put("itemId", recItem.itemId);
                    pvv.put("index", String.valueOf(currentGroupStartPosition));
                    pvv.put("backtalk", "1");
                    UTUtil.commitItemExposure(2201, pvv, "shop_back");
                }
                // Glike items report their own shop id together with adsk and spoor values from
                // the item.
                if (item.businessType == ListSayingResponse.BaseSayingItem.TYPE_SAYING_GLIKE && item instanceof ListSayingResponse.BackUserGLikeItem) {
                    ListSayingResponse.BackUserGLikeItem gLikeItem = (ListSayingResponse.BackUserGLikeItem) item;
                    pvv.put("shopId", gLikeItem.shopId);
                    pvv.put("itemId", gLikeItem.itemId);
                    pvv.put("adsk", gLikeItem.adsk);
                    pvv.put("spoor", gLikeItem.spoor);
                    UTUtil.commitItemExposure(2201, pvv, "shop_back");
                }
            }
            currentGroupStartPosition += 1;
        }
    }

    private void addTagLayout(final List<ListSayingResponse.Tag> tags) {
        // Built only once per activity, because requestSayings calls this only while tagLayout is
        // still null.
        tagLayout = new BackUserShrinkLayout(this, 2);
        tagLayout.bindTags(tags);
        tagLayout.setIconItemClick(new BackUserShrinkLayout.IconItemClickListener() {
            @Override
            public void onItemClick(int index) {
                Map<String, String> map = new HashMap<>();
                map.put("tagName", tags.get(index).tagName);
                WDUT.commitClickEvent("shop_back_taginfo", map);
                // popularPage is set to 2 because the first popular page is already cached in
                // recItems, so the next pull-up requests page 2.
                sayingPage = 1;
                popularPage = 2;
                popularEnded = false;
                // Storing the tag here keeps later reloads, such as load more, onStart or a child
                // result, inside the selected tag.
                tagIndex = index;
                tagId = tags.get(index).tagId;
                recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
                loadSayings(false, false, index, tags.get(index).tagId);
            }
        });
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagLayout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // Margins are 8dp on each side and 5dp on top, converted to pixels.
        layoutParams.setMargins(AppUtil.DensityUtil.dip2px(this, 8), AppUtil.DensityUtil.dip2px
                (this, 5), AppUtil.DensityUtil.dip2px(this, 8), 0);
        tagLayout.setLayoutParams(layoutParams);
        // Added after the shop header, since requestSayings binds the header before it calls this
        // method.
        recyclerView.addHeaderView(tagLayout);

        View divideView = new View(this);
        // A 2-pixel grey divider header goes below the tag bar.
        divideView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        divideView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                2));
        recyclerView.addHeaderView(divideView);
    }

    private void loadSayings(boolean isPullRefresh, boolean isLoadMore, final int tagIndex,
            final int tagId) {
        // A fresh load clears items, resets the page to 1 and zeroes both timestamps. Only a plain
        // load, one that is neither pull refresh nor load more, also shows the loading view.
        if (!isPullRefresh) {
            if (!isLoadMore) {
                loadingLayout.showLoading();
            }
            adapter.clearItems();
            sayingPage = 1;
            sayingTimestamp = 0;
            tagTimestamp = 0;
        }
        // The tagIndex argument decides the branch, not the field, although every call passes the
        // field or the value being stored in it.
        if (tagIndex < 0) {
            requestSayings();
        } else {
            requestTagSayings(tagIndex, tagId);
        }
    }

    private void requestSayings() {
        final SayingListRequest request = new SayingListRequest();
        request.shopId = shopId;
        request.topSayingFirst = true;
        if (!TextUtils.isEmpty(adsk)) {
            request.adsk = adsk;
        }
        request.page = sayingPage;
        // Example: a config value of 20 gives limit 20; null or 0 gives 10. Later pages reuse the
        // size fetched for page 1.
        if (request.page == 1) {
            Integer size = ConfigCenter.getInstance().getConfigSync(getApplicationContext(), "RepurSayPageSize", Integer.class);
            if (size != null && size != 0) {
                pageSize = size;
            } else {
                pageSize = 10;
            }
        }
        request.limit = pageSize;
        if (!TextUtils.isEmpty(topSayingId)) {
            request.topSayingId = topSayingId;
        }
        // Only sent once page 1 has stored the server time, so every later page carries the same
        // time as the first.
        if (sayingTimestamp > 0) {
            request.firstReqTimestamp = sayingTimestamp;
        }
        BackUserApi api = ThorManager.getInstance().getService(BackUserApi.class);
        api.listSaying(request, new ThorLifecycleCallback<ListSayingResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus status, ListSayingResponse response) {
                handleResponse(status, response);
            }

            @Override
            public void onFailureWithLifecycle(ThorException exception) {
                // A failure on the first page replaces the content with an error message, using a
                // fixed text when the exception has no description. A failure on a later page only
                // shows a toast and keeps the list.
                if (sayingPage == 1) {
                    recyclerView.onRefreshComplete();
                    if (!TextUtils.isEmpty(exception.getDescription())) {
                        loadingLayout.showError(exception.getDescription());
                    } else {
                        loadingLayout.showError("网络异常");
                    }
                } else {
                    recyclerView.onRefreshComplete();
                    loadingLayout.showNormal();
                    Toast.makeText(BackUserActivity.this, exception.getDescription(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleResponse(ThorStatus status, ListSayingResponse sayingResponse) {
                if (sayingResponse != null) {
                    // Reply, favour and comment-tip flags are applied from every non-null
                    // response, whatever its page.
                    adapter.setReplyEnabled(sayingResponse.canAddComment);
                    adapter.setCanAddFavour(sayingResponse.canAddFavour);
                    adapter.setCommentDisabledTip(sayingResponse.cannotCommentReason);
                }
                if (sayingPage == 1 && sayingResponse != null) {
                    sayingTimestamp = sayingResponse.serverTimestamp;
                }
                // Later pages only append. An empty later page still advances sayingPage at the
                // end.
                if (sayingPage > 1) {
                    if (sayingResponse != null && !sayingResponse.sayings.isEmpty()) {
                        sayings.addAll(sayingResponse.sayings);
                        adapter.appendSayings(sayingResponse.sayings, sayingResponse
                                .moreCount);
                    }
                } else {
                    loadingLayout.showNormal();
                    // An empty first page shows the empty state and still loads popular items, but
                    // returns before sayingPage++, so the page stays at 1.
                    if (sayingResponse == null || sayingResponse.sayings.isEmpty()) {
                        adapter.showEmpty();
                        // 绑定店铺信息, 需获取最外层的shopInfo
                        if (sayingResponse != null) {
                            bindShopInfo(sayingResponse);
                        }
                        loadPopularItems(false);
                        return;
                    }
                    // The response list is stored itself, so later pages and praise updates act on
                    // it.
                    sayings = sayingResponse.sayings;
                    bindShopInfo(sayingResponse);
                    adapter.appendSayings(sayingResponse.sayings, sayingResponse.moreCount);
                    // Scrolls back to the top and starts exposure reporting for the rows on
                    // screen.
                    recyclerView.setSelection(0);
                    recyclerView.callReport();
                    loadPopularItems(false);
                    // The tag bar is added only on the first page that has tags, and never again.
                    if (tagLayout == null && sayingResponse.sayingTags != null && sayingResponse.sayingTags.size() > 0) {
                        addTagLayout(sayingResponse.sayingTags);
                    }
                }
                // The next request asks for the following page.
                sayingPage++;
            }
        });
    }

    private void requestTagSayings(final int index, int tagId) {
        SayingTagListRequest request = new SayingTagListRequest();
        request.shopId = shopId;
        // The tag request uses a fixed size of 10 and ignores the configured pageSize.
        request.limit = 10;
        request.page = sayingPage;
        request.tagId = tagId;
        if (tagTimestamp > 0) {
            request.firstReqTimestamp = tagTimestamp;
        }
        BackUserApi api = ThorManager.getInstance().getService(BackUserApi.class);
        api.listTagSaying(request, new ThorCallback<ListSayingResponse>() {
            @Override
            public void onSuccess(ThorStatus status, ListSayingResponse response) {
                handleResponse(status, response);
            }

            @Override
            public void onFailure(ThorException exception) {
                // A failed first tag page shows the cached recommendations with foot state 1
                // instead of an error view.
                if (sayingPage == 1) {
                    recyclerView.onRefreshComplete();
                    loadingLayout.showNormal();
                    adapter.setFootState(1);
                    adapter.appendRecItems(recItems, true);
                } else {
                    recyclerView.onRefreshComplete();
                    loadingLayout.showNormal();
                    Toast.makeText(BackUserActivity.this, exception.getDescription(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleResponse(ThorStatus status, ListSayingResponse listSayingResponse) {
                if (listSayingResponse != null) {
                    adapter.setReplyEnabled(listSayingResponse.canAddComment);
                    adapter.setCommentDisabledTip(listSayingResponse.cannotCommentReason);
                    adapter.setCanAddFavour(listSayingResponse.canAddFavour);
                }
                // Stored as tagTimestamp, so the tag request keeps its own time apart from the
                // untagged list.
                if (sayingPage == 1 && listSayingResponse != null) {
                    tagTimestamp = listSayingResponse.serverTimestamp;
                }
                // Ends any pull indicator before the page-specific handling.
                recyclerView.onRefreshComplete();

                if (sayingPage > 1) {
                    if (listSayingResponse != null && !listSayingResponse.sayings.isEmpty()) {
                        sayings.addAll(listSayingResponse.sayings);
                        adapter.appendSayings(listSayingResponse.sayings, listSayingResponse
                                .moreCount);
                    }
                } else {
                    loadingLayout.showNormal();
                    if (listSayingResponse != null) {
                        // Updates the selected tag's label with the total count from the response.
                        tagLayout.updateTagText(index, listSayingResponse.totalCount);
                    }
                    // An empty first tag page shows foot state 2 with the cached recommendations
                    // and returns before the page counter moves.
                    if (listSayingResponse == null || listSayingResponse.sayings.isEmpty()) {
                        adapter.setFootState(2);
                        adapter.appendRecItems(recItems, true);
                        return;
                    }
                    if (listSayingResponse.canWriteSaying && WdLogin.getInstance().isLogin()) {
                        writeSayingView.setVisibility(View.VISIBLE);
                    } else {
                        writeSayingView.setVisibility(View.GONE);
                    }
                    // Unlike the untagged flow, no popular request is made here; the cached
                    // recItems are appended below the sayings instead.
                    sayings = listSayingResponse.sayings;
                    adapter.appendSayings(listSayingResponse.sayings, listSayingResponse
                            .moreCount);
                    recyclerView.callReport();
                    adapter.appendRecItems(recItems, true);
                }

                // Runs only for later pages and non-empty first pages.
                sayingPage++;
            }
        });
    }

    /**
     * 绑定头部店铺信息
     */
    private void bindShopInfo(final ListSayingResponse response) {
        // The share listener captures this response, so the logo and share URL come from the
        // latest bound page; the + "" turns a null URL into text.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WDUT.trackClickEvent("shop_back_share");
                CommonFeedViewHolder.shareLink(v.getContext(), "微店回头客·说", "想知道这家店好不好？来看看回头客怎么说！", response.shopInfo.shopLogo, response.shareUrl + "");
            }
        });
        // The header must be bound before addTagLayout runs so the header rows appear shop first,
        // then tags.
        bindShopHeader(response);
        // In the shop owner's list every author's profile opens, once logged in.
        adapter.setInteractive(response.shopOwner);
        // The write button shows only when the response allows writing and the user is logged in.
        if (response.canWriteSaying && WdLogin.getInstance().isLogin()) {
            writeSayingView.setVisibility(View.VISIBLE);
        } else {
            writeSayingView.setVisibility(View.GONE);
        }
    }

    private void bindShopHeader(final ListSayingResponse response) {
        // The header is inflated and wired only while the list has no header rows; later calls
        // just refresh its texts, logo and follow state.
        if (recyclerView.getHeaderLayoutCount() == 0) {
            View topConstraintLayout = LayoutInflater.from(this)
                    .inflate(R.layout.wdb_backuser_activity_shop_back_user_header, null);
            collectButton = topConstraintLayout.findViewById(R.id.btn_collect);
            shopLogoView = topConstraintLayout.findViewById(R.id.img_shop_logo);
            shopNameView = topConstraintLayout.findViewById(R.id.tv_shop_name);
            backUserTextView = topConstraintLayout.findViewById(R.id.tv_backuser);
            collectButton.setShopId(shopId);
            collectButton.setCallback(new CollectShopButton.ShopActionCallback() {
                @Override
                public void onShopEntered() {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "2");
                    WDUT.commitClickEvent("shop_back_collect", map);
                }

                @Override
                public void onFollowChanged(boolean followed) {
                    Map<String, String> map = new HashMap<>();
                    // The type reports the new state: "0" when the shop is now followed, "1"
                    // otherwise.
                    map.put("type", followed ? "0" : "1");
                    WDUT.commitClickEvent("shop_back_collect", map);
                }
            });
            // The freshly inflated view is removed before it is added as a header.
            recyclerView.removeHeadView(topConstraintLayout);
            recyclerView.addHeaderView(topConstraintLayout);
        }
        shopLogoView.showImgWithUri(response.shopInfo.shopLogo);
        shopNameView.setText(response.shopInfo.shopName);
        backUserTextView.setText(response.shopInfo.shopDesc);
        shopLogoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> routeParams = new HashMap<>();
                // Both the logo and the name open shop detail for the response's shop id.
                routeParams.put("shop_id", response.shopInfo.shopId);
                WDBRoute.shopDetail(v.getContext(), routeParams);
            }
        });
        shopNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> routeParams = new HashMap<>();
                routeParams.put("shop_id", response.shopInfo.shopId);
                WDBRoute.shopDetail(v.getContext(), routeParams);
            }
        });
        // Syncs the button with the response's follow state before deciding whether to show it.
        collectButton.setFollow(response.shopInfo.hasFavorite);

        // The follow button is hidden when the shop owner is viewing.
        if (response.shopOwner) {
            collectButton.setVisibility(View.GONE);
        } else {
            collectButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载推荐的商品列表
     *
     * @param isPullRefresh 上拉加载时设置为true
     */
    private void loadPopularItems(final boolean isPullRefresh) {
        ListPopularItemsRequest request = new ListPopularItemsRequest();
        request.shopId = shopId;
        if (!isPullRefresh) {
            // A fresh load restarts at page 1; pull-up keeps the current counter, which starts at
            // 2 after a tag click.
            popularPage = 1;
        }
        request.setPage(popularPage);
        // Popular pages hold 20 items.
        request.setLimit(20);
        BackUserApi api = ThorManager.getInstance().getService(BackUserApi.class);
        api.listPopularItems(request, new ThorLifecycleCallback<BackSayingRecBean>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus status, BackSayingRecBean backSayingRecBean) {
                handleResponse(status, backSayingRecBean);
            }

            @Override
            public void onFailureWithLifecycle(ThorException exception) {
                // On failure auto and pull loading stop and preloading is closed, so later pages
                // load only through an explicit pull.
                recyclerView.onAutoLoadingFinish();
                recyclerView.onRefreshComplete();
                recyclerView.closePreLoading();
                if (!TextUtils.isEmpty(exception.getDescription())) {
                    ToastUtils.show(BackUserActivity.this, exception.getDescription());
                } else {
                    ToastUtils.show(BackUserActivity.this, "获取数据失败，请稍后重试！");
                }
            }

            public void handleResponse(ThorStatus status, BackSayingRecBean backSayingRecBean) {
                // Only the first page is cached for the tag flow.
                if (popularPage == 1 && backSayingRecBean != null) {
                    recItems = backSayingRecBean.items;
                }
                if (backSayingRecBean != null && backSayingRecBean.items != null && !backSayingRecBean.items.isEmpty()) {
                    popularEnded = false;
                    // The second argument is true for a fresh load and false for a pull-up page.
                    adapter.appendRecItems(backSayingRecBean.items, !isPullRefresh);
                    recyclerView.onAutoLoadingFinish();
                    recyclerView.onRefreshComplete();
                    // The counter advances only after a non-empty page, so a failed or empty page
                    // is requested again next time.
                    popularPage++;
                    if (!isPullRefresh && businessIndex == 2) {
                        int startIndex = 0;
                        // The loop keeps overwriting startIndex, so the last title row wins.
                        // Example: title at data index 5 with 2 header rows scrolls to position 7;
                        // with no title it scrolls to index 0 plus the header count.
                        for (int index = 0; index < adapter.getData().size(); index++) {
                            ListSayingResponse.BaseSayingItem item = adapter.getData().get(index);
                            if (item.businessType == ListSayingResponse.BaseSayingItem.TYPE_SAYING_ITEM_TITLE) {
                                startIndex = index;
                            }
                        }
                        WdGridLayoutManager manager = (WdGridLayoutManager) ((ReportRecycleView)
                                recyclerView.getContentView()).getLayoutManager();
                        manager.scrollToPositionWithOffset(startIndex + recyclerView.getHeaderLayoutCount(), 0);
                    }
                } else {  // 推荐列表到底, 结束下拉加载,展示底部推荐
                    // Marks popular items as ended so the next pull-up goes to the glike list, and
                    // loads its first page now.
                    popularEnded = true;
                    loadGLikeItems(false);
                }
            }
        });
    }

    /**
     * 加载底部推荐
     *
     * @param isPullRefresh 上拉加载时设置为true
     */
    private void loadGLikeItems(final boolean isPullRefresh) {
        final BackUserGLikeRequest request = new BackUserGLikeRequest();
        if (!isPullRefresh) {
            // A fresh load restarts at page 1; pull-up keeps the counter.
            gLikePage = 1;
        }
        request.page = gLikePage;
        request.limit = 10;
        request.source = "wd_topic_glike";
        BackUserApi api = ThorManager.getInstance().getService(BackUserApi.class);
        api.listCpcItems(request, new ThorLifecycleCallback<BackUserGLikeResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus status, BackUserGLikeResponse backUserGLikeResponse) {
                handleResponse(status, backUserGLikeResponse);
            }

            @Override
            public void onFailureWithLifecycle(ThorException exception) {
                recyclerView.onAutoLoadingFinish();
                recyclerView.closePreLoading();
                if (!TextUtils.isEmpty(exception.getDescription())) {
                    ToastUtils.show(BackUserActivity.this, exception.getDescription());
                } else {
                    ToastUtils.show(BackUserActivity.this, "获取数据失败，请稍后重试！");
                }
            }

            public void handleResponse(ThorStatus status, BackUserGLikeResponse backUserGLikeResponse) {
                if (backUserGLikeResponse != null && backUserGLikeResponse.items != null
                        && !backUserGLikeResponse.items.isEmpty()) {
                    // The second argument is true only for the first glike page.
                    adapter.appendGLikeItems(backUserGLikeResponse.items, gLikePage == 1);
                    recyclerView.onAutoLoadingFinish();
                    recyclerView.onRefreshComplete();
                    // Advances only after a non-empty page.
                    gLikePage++;
                } else { // 推荐列表到底, 结束下拉加载
                    // An empty or null page pauses auto loading, which ends the feed.
                    recyclerView.pauseAutoLoading();
                }
            }
        });
    }

    @WDSubscribe(route = "back_user_list_refresh")
    public void onSendSayingSuccess(WDMessage message) {
        // Registration happens at construction, so a message can arrive before initViews has
        // created the list.
        if (recyclerView == null) {
            return;
        }
        if (!isActive()) {
            // An inactive activity only records the refresh; onStart performs it.
            pendingRefresh = true;
            return;
        }
        // The reload is posted to the list with a 100 delay and keeps the current tag.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSayings(false, false, tagIndex, tagId);
            }
        }, 100);
    }

    @WDSubscribe(route = "backuser_praise_finish")
    public void onPraiseSuccess(WDMessage message) {
        // The message value is cast directly, so this route must carry a FavourItem.
        FavourItem favourItem = (FavourItem) message.getValue();
        // Before a first page with sayings has loaded there is nothing to mirror the praise on.
        if (sayings == null) {
            return;
        }
        // Sayings are matched by comparing their id with the message's sayingId.
        for (ListSayingResponse.Saying saying : sayings) {
            // Every saying with a matching id is updated, not just the first.
            if (saying.id == favourItem.sayingId) {
                if (favourItem.favoured) {
                    // A new favour goes to the front and raises the count.
                    saying.favours.add(0, favourItem.info);
                    saying.favourNum++;
                    saying.hasFavoured = true;
                } else {
                    // Only the first favour by the same user id is removed; the break right after
                    // removal keeps the for-each from iterating over the changed list.
                    for (BackUserFavourInfo item : saying.favours) {
                        if (favourItem.info.authorInfo.userId.equals(item.authorInfo.userId)) {
                            saying.favours.remove(item);
                            saying.favourNum--;
                            saying.hasFavoured = false;
                            break;
                        }
                    }
                }
            }
        }
        // Redraws the whole list after the in-place edits.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_write_saying:
                WDUT.commitClickEvent("shop_back_send", new HashMap<String, String>());
                Map<String, String> params = new HashMap<>();
                params.put("shopId", shopId);
                // Request code 100 is the one onActivityResult reloads on.
                WDBRoute.backUserEdit(this, params, 100);
                break;
            default:
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by the plugin presenter before the activity uses it.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after the framework finish.
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        int pluginSkinTheme = pluginPresenter.getTheme(resid);
        // A return of 0 means no override, and the requested theme is kept.
        if (pluginSkinTheme != 0) {
            resid = pluginSkinTheme;
        }
        super.setTheme(resid);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        // Each start is recorded after the framework call, except in startActivityIfNeeded, which
        // records before it.
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before it is launched.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

}
