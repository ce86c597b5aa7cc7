/*
 * Fills one pull-to-refresh list in two phases: first pages from listFamiliarShops, marked
 * writable, and then, once that source reports no next page, pages from listCannotWriteShops,
 * marked not writable and appended below. loadPage chooses the phase from isLastPage, while
 * familiarPage, writtenPage and needReload track where each phase resumes; a pull-down resets them
 * through resetPagingState. Scrolling fades the title bar over the first 50 dp through
 * updateTitleAlpha, and a header shows unsaidShopCount. Three WDMessager routes patch adapter rows
 * in place and keep that count in step.
 */
package com.jalnelix.android.wdb.backuser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.utils.ToastUtils;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;
import com.jalnelix.android.wdb.backuser.bean.BackUserFamiliarRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserFamiliarResponse;
import com.jalnelix.android.wdb.backuser.bean.ListSayingResponse;
import com.jalnelix.android.wdb.backuser.event.BackUserWriteDataEvent;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.ScrollUtils;
import com.jalnelix.android.wdb.business.tool.WDBStatusBarUtils;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollRecycleListener;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.BackUserApi;
import unnamed.FamiliarAdapter;

/**
 * The list, header and counters are all updated on the callbacks of the network calls and the
 * messenger routes. Each of these paths reads adapter.getData() directly, so rows are matched and
 * changed in place rather than reloaded.
 */
public class BackUserWriteActivity extends DefaultActivity {
    private View backgroundView;
    private TextView titleView;
    private ImageView backIcon;
    private View titleDivider;
    private View topWrapper;
    private WDLoadingLayout loadingLayout;
    private WdRecyclerView recyclerView;
    private FamiliarAdapter adapter;
    private TextView headerView;
    PluginPresenter pluginPresenter;
    //待写回头客说的店铺数
    private int unsaidShopCount;
    //未说过话的店铺页数
    private int familiarPage = 1;
    //已写过的店铺页数
    private int writtenPage = 1;
    /**
     * modeInit and modeRefresh both restart the writable list at page 1. Only modeInit turns a
     * failure into the full error page, and only modeLoadMore steps familiarPage back on failure.
     */
    private final int modeRefresh = 1;
    private final int modeLoadMore = 2;
    private final int modeInit = 3;
    /**
     * Stays 1 unless both lists come back empty, when it becomes 0. onResume reports it as a page
     * property.
     */
    private int backType = 1;
    //待写店铺是否已加载到末页
    private boolean isLastPage = false;
    //是否需要重新加载
    private boolean needReload = true;
    /**
     * Holds shop ids in a set, so an id appears at most once.
     */
    private Set<String> writtenShopIds;

    {
        // Registration sits in finally, so it runs even if building the presenter or the set
        // throws. onDestroy's unregister is the matching call.
        try {
            pluginPresenter = new PluginPresenter(this);
            writtenShopIds = new HashSet<>();

        } finally {
            WDMessager.getInstance().register(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_backuser_activity_back_user_write);
        // On API 21 and above, the content view is set to fit system windows, so its padding
        // accounts for the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().findViewById(android.R.id.content).setFitsSystemWindows(true);
        }
        WDMessager.getInstance().register(this);
        initViews();
        // isLastPage starts false, so this first load always requests the writable list.
        loadPage(modeInit);
    }


    private void initViews() {
        backgroundView = findViewById(R.id.backuser_write_bg);
        titleView = findViewById(R.id.title_icon);
        backIcon = findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BackUserWriteActivity.this.finish();
            }
        });
        titleDivider = findViewById(R.id.title_divide);
        topWrapper = findViewById(R.id.wrap_backuser_write_top);
        ViewGroup.LayoutParams layoutParams = topWrapper.getLayoutParams();
        // The top spacer takes the status-bar height. The params object is changed before the
        // first layout pass, so no setLayoutParams call follows.
        layoutParams.height = WDBStatusBarUtils.getStatusBarHeight(this);
        loadingLayout = findViewById(R.id.loadinglayout);
        recyclerView = findViewById(R.id.recyclerview);
        adapter = new FamiliarAdapter();
        recyclerView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, which arrive as onPullDownToRefresh and
        // onPullUpToRefresh below.
        recyclerView.setMode(WdPullToRefreshBase.Mode.BOTH);
        recyclerView.removeDefaultItemDecoration();
        recyclerView.openPreLoading();
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // The reset must come first: it clears isLastPage so loadPage goes back to the
                // writable list, and it sets needReload so the later written phase starts again at
                // page 1.
                resetPagingState();
                loadPage(modeRefresh);
            }

            @Override
            public void onPullUpToRefresh() {
                // Load-more continues whichever phase isLastPage currently selects.
                loadPage(modeLoadMore);
            }
        });
        recyclerView.setOnScrollChangeListener(new ScrollRecycleListener() {
            @Override
            public void onScrollStateChanged(ViewGroup view, int newState) {
                // When scrolling stops at the top, or at or beyond 50 dp, the bar is snapped to
                // its exact end state. The second case passes the cap itself, so
                // updateTitleAlpha's equality branch matches.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&((RecyclerView) view).computeVerticalScrollOffset() == 0) {
                    updateTitleAlpha(0);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE && ((RecyclerView) view).computeVerticalScrollOffset() >= AppUtil.DensityUtil.dip2px(view.getContext(), 50))
                    updateTitleAlpha(AppUtil.DensityUtil.dip2px(view.getContext(), 50));
            }

            @Override
            public void onScroll(ViewGroup view, int firstVisibleItem,
                                 int visibleItemCount) {
                int offset = ((RecyclerView) view).computeVerticalScrollOffset();
                int maxOffset = AppUtil.DensityUtil.dip2px(view.getContext(), 50);
                // Caps the offset so percent never passes 1. If dip2px gives 100 px, an offset of
                // 150 becomes 100 and produces the fully scrolled style.
                offset = offset < maxOffset ? offset : maxOffset;
                updateTitleAlpha((float) offset);

            }
        });

        loadingLayout.setOnRetryListener(new WDLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(Object view) {
                // Retry repeats the initial load, so the writable list restarts at page 1 and the
                // error page is replaced on success.
                loadPage(modeInit);
            }
        });
    }


    /**
     * 根据滚动更新标题样式
     */
    public void updateTitleAlpha(final float offset) {
        // 0 and the 50 dp value are matched exactly; anything in between blends. If the cap is 100
        // px, offset 25 gives percent 0.25, a background alpha of 0.75 and white at alpha 0.5.
        // Offset 75 gives percent 0.75 and black at alpha 0.5. At exactly 0.5 both alphas are 0,
        // which is where the icon swaps from white to black.
        if (offset == 0) {
            backgroundView.setAlpha(1);
            titleView.setTextColor(Color.parseColor("#FFFFFF"));
            backIcon.setImageResource(R.drawable.wdb_backuser_icon_white_back);
            backIcon.setAlpha(1f);
            titleDivider.setVisibility(View.GONE);
        } else if (offset == AppUtil.DensityUtil.dip2px(this, 50)) {
            backgroundView.setAlpha(0);
            titleView.setTextColor(Color.parseColor("#000000"));
            backIcon.setImageResource(R.drawable.wdb_backuser_icon_black_back);
            backIcon.setAlpha(1f);
            titleDivider.setVisibility(View.VISIBLE);
        } else {
            // offset is a float, so this is float division and not integer division.
            float percent = offset / AppUtil.DensityUtil.dip2px(this, 50);
            //背景渐变
            backgroundView.setAlpha(1 - percent);
            titleDivider.setVisibility(View.GONE);
            if (percent <= 0.5f) {
                //标题文字白色渐隐
                titleView.setTextColor(ScrollUtils.getColorWithAlpha((0.5f - percent) * 2
                        , Color.parseColor("#FFFFFF")));
                //返回箭头白色渐隐
                backIcon.setImageResource(R.drawable.wdb_backuser_icon_white_back);
                backIcon.setAlpha((0.5f - percent) * 2);
            } else {
                //标题文字黑色渐显
                titleView.setTextColor(ScrollUtils.getColorWithAlpha((percent - 0.5f) * 2, Color.parseColor("#000000")));
                //返回箭头黑色渐显
                backIcon.setImageResource(R.drawable.wdb_backuser_icon_black_back);
                backIcon.setAlpha((percent - 0.5f) * 2);
            }
        }
    }


    /**
     * 刷新头部：邀请你写回头客说的店主数
     */
    private void refreshHeader() {
        // Headers are always cleared first, so the header view is never attached twice. With a
        // count of 0 or below, nothing is re-added.
        recyclerView.removeAllHeadView();
        if (unsaidShopCount <= 0) {
            return;
        }

        // The TextView is built once and reused on later refreshes; only its text is set each
        // time.
        if (null == headerView) {
            headerView = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = AppUtil.DensityUtil.dip2px(this, 10);
            headerView.setLayoutParams(lp);
            headerView.setGravity(Gravity.CENTER);
        }

        headerView.setText(String.format("%s个店主邀请你写回头客说", unsaidShopCount));
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        headerView.setTextColor(Color.WHITE);
        recyclerView.addHeaderView(headerView);
    }

    private void resetPagingState() {
        isLastPage = false;
        needReload = true;
    }

    /**
     * 加载一页数据
     *
     * @param mode 操作类型，可取值为modeInit，modeRefresh，modeLoadMore等;
     *             加载时根据具体操作类型对表格数据做不同的更新操作
     */
    private void loadPage(int mode) {
        // isLastPage says whether the writable list is exhausted. Until a pull-down resets it,
        // every load goes to the written list.
        if (!isLastPage) {
            fetchShopsToWrite(mode);
        } else {
            fetchShopsWritten();
        }
    }

    /**
     * 获取待写回头客说的店铺数据
     *
     * @param mode 操作类型，取值同loadPage
     */
    private void fetchShopsToWrite(final int mode) {
        BackUserFamiliarRequest request = new BackUserFamiliarRequest();
        // Both lists are fetched 10 rows per page.
        request.limit = 10;
        if (mode == modeRefresh || mode == modeInit) {
            request.page = 1;
            familiarPage = 1;
            // Preloading is reopened here because any failure closes it, and only a refresh or an
            // initial load turns it back on.
            recyclerView.openPreLoading();
        } else {
            request.page = familiarPage;
        }
        // The counter advances when the request is sent; a failed load-more steps it back, so the
        // retry asks for the same page. After an initial load it holds 2, the page the next
        // load-more asks for.
        familiarPage += 1;

        ThorManager.getInstance().getService(BackUserApi.class).listFamiliarShops(request, new ThorLifecycleCallback<BackUserFamiliarResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(final ThorStatus status, final BackUserFamiliarResponse data) {
                handleFamiliarResponse(status, data);
            }

            public void handleFamiliarResponse(ThorStatus status,
                                        BackUserFamiliarResponse response) {
                // A null response returns without touching the list, the header, isLastPage or the
                // loading indicators.
                if (null == response)
                    return;

                // Only a first-page load replaces the count and header. Removing footers also
                // clears the end-of-list footer a finished written phase may have added.
                if (mode == modeRefresh || mode == modeInit) {
                    //更新统计数据
                    unsaidShopCount = response.unsaidFamiliarShopCount;
                    refreshHeader();
                    recyclerView.removeAllFooterView();
                }
                // Set before the rows are handled, so the check at the end of this method can
                // chain to the written list in the same round.
                isLastPage = !response.nextPage;
                List<BackUserFamiliarResponse.SayingInfo> familiarShopList = response.items;
                if (mode == modeRefresh || mode == modeInit) {// 刷新或初始加载
                    if (familiarShopList != null && familiarShopList.size() > 0) {
                        for (int i = 0; i < familiarShopList.size(); i++) {
                            // canWrite true marks rows from this source as writable; rows from the
                            // written list get false.
                            familiarShopList.get(i).canWrite = true;
                        }
                        loadingLayout.showNormal();
                        adapter.setNewData(familiarShopList);
                    } else {
                        loadingLayout.showNormal();
                        // An empty first page still replaces the data, so rows from an earlier
                        // load are cleared.
                        adapter.setNewData(new ArrayList<BackUserFamiliarResponse.SayingInfo>());
                    }
                    recyclerView.onRefreshComplete();
                } else {
                    if (familiarShopList != null && familiarShopList.size() > 0) {
                        for (int i = 0; i < familiarShopList.size(); i++) {
                            familiarShopList.get(i).canWrite = true;
                        }
                        adapter.addData(familiarShopList);
                    }
                }
                // When this is the last writable page, the written list is requested right away,
                // so both show up without another pull. For example, 3 writable shops with
                // nextPage false are followed by written page 1 appended below them.
                if (isLastPage) {
                    //最后一页，开始加载已写过的店铺。
                    fetchShopsWritten();
                } else {
                    recyclerView.onAutoLoadingFinish();
                }
            }


            @Override
            public void onFailureWithLifecycle(ThorException exception) {
                // Any failure closes preloading. For the initial load, the full error page offers
                // a retry; refresh and load-more keep the current rows and show a toast.
                recyclerView.closePreLoading();
                if (mode == modeInit) {
                    if (exception.isNetworkError()) {
                        loadingLayout.showError("网络不太顺畅哦");
                    } else if (!TextUtils.isEmpty(exception.getDescription())) {
                        loadingLayout.showError(exception.getDescription());
                    } else {
                        loadingLayout.showError();
                    }
                } else {
                    if (mode == modeLoadMore) {
                        familiarPage -= 1;
                    }
                    recyclerView.onRefreshComplete();
                    if (!TextUtils.isEmpty(exception.getDescription())) {
                        ToastUtils.show(BackUserWriteActivity.this, exception.getDescription());
                    } else {
                        ToastUtils.show(BackUserWriteActivity.this, "获取数据失败，请稍后重试！");
                    }
                }
            }
        });
    }


    /**
     * 获取已写过回头客说的店铺数据
     */
    private void fetchShopsWritten() {
        BackUserFamiliarRequest request = new BackUserFamiliarRequest();
        request.limit = 10;
        // needReload is true on first use and after each resetPagingState, which starts the
        // written list again at page 1.
        if (needReload) {
            request.page = 1;
            writtenPage = 1;
        } else {
            request.page = writtenPage;
        }
        // Later calls continue from writtenPage until resetPagingState sets needReload again.
        needReload = false;
        ThorManager.getInstance().getService(BackUserApi.class).listCannotWriteShops(request, new ThorLifecycleCallback<BackUserFamiliarResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus status, BackUserFamiliarResponse data) {
                handleFamiliarResponse(status, data);
            }

            public void handleFamiliarResponse(ThorStatus status,
                                        BackUserFamiliarResponse response) {
                if (null == response) {
                    return;
                }

                List<BackUserFamiliarResponse.SayingInfo> writtenShopList = response.items;


                // getCount includes writable rows added earlier, so the empty state appears only
                // when both lists are empty. backType then becomes 0.
                if ((writtenShopList == null || writtenShopList.size() <= 0) && adapter.getCount() == 0) {
                    backType = 0;
                    loadingLayout.showImageMessage("你还没有买过的店铺哦", R.drawable.wdb_backuser_repursay_empty);
                    return;
                }

                if (writtenShopList != null && writtenShopList.size() > 0) {
                    for (int i = 0; i < writtenShopList.size(); i++) {
                        writtenShopList.get(i).canWrite = false;
                    }
                    if (adapter.getCount() == 0) {
                        // Reached when the written rows are the first rows in the list, and it
                        // ends any refresh indicator still showing.
                        recyclerView.onRefreshComplete();
                    }
                    adapter.addData(writtenShopList);
                    // writtenPage grows only after a successful page that has a next page, so a
                    // failed request asks for the same page again. On the final page, auto-loading
                    // pauses and an end footer is appended; a later first-page writable load
                    // removes it.
                    if (response.nextPage) {
                        recyclerView.onAutoLoadingFinish();
                        writtenPage += 1;
                    } else {
                        recyclerView.pauseAutoLoading();
                        View footer = LayoutInflater.from(BackUserWriteActivity.this).inflate(R.layout.wdb_backuser_footer_empty_view, null, false);
                        recyclerView.addFooterView(footer);
                    }
                } else {
                    // An empty written page without an empty list only pauses auto-loading and
                    // adds no footer.
                    recyclerView.pauseAutoLoading();
                }
            }


            @Override
            public void onFailureWithLifecycle(ThorException exception) {
                // The failure leaves writtenPage and needReload as they are, so the next load-more
                // retries the same page.
                recyclerView.closePreLoading();
                recyclerView.onAutoLoadingFinish();
                if (!TextUtils.isEmpty(exception.getDescription())) {
                    ToastUtils.show(BackUserWriteActivity.this, exception.getDescription());
                } else {
                    ToastUtils.show(BackUserWriteActivity.this, "获取数据失败，请稍后重试！");
                }
            }
        });
    }


    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> map = new HashMap<>();
        // Reports 1, or 0 once the empty state has been shown.
        map.put("backType", backType + "");
        WDUT.updatePageProperties(map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the subscription added at construction, so the routes below stop reaching this
        // activity after it is destroyed.
        WDMessager.getInstance().unregister(this);
        pluginPresenter.onDestroy();
    }

    /**
     * 写完回头客说后刷新列表
     */
    @WDSubscribe(route = "backuser_write_data_fresh")
    public void freshData(WDMessage message) {
        // data.shopId must not be null, because equals is called on it. The loop checks every row:
        // a row with no saying gets a new one, and unsaidShopCount drops by 1. A row that already
        // has one only gets its text and images replaced, and the count is left as is.
        if (message.getValue() instanceof BackUserWriteDataEvent) {
            BackUserWriteDataEvent data = (BackUserWriteDataEvent) message.getValue();
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (data.shopId.equals(adapter.getData().get(i).shop.shopId)) {
                    if (adapter.getData().get(i).saying == null) {
                        ListSayingResponse.Saying saying = new ListSayingResponse.Saying();
                        saying.id = data.sayId;
                        saying.imgList = data.imgs;
                        saying.text = data.text;
                        adapter.getData().get(i).saying = saying;
                        adapter.notifyDataSetChanged();
                        unsaidShopCount--;
                        refreshHeader();
                    } else {
                        adapter.getData().get(i).saying.text = data.text;
                        adapter.getData().get(i).saying.imgList = data.imgs;
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        }
    }


    /**
     * 删除回头客说后刷新列表
     */
    @WDSubscribe(route = "backuser_write_data_clear")
    public void clearData(WDMessage message) {
        if (message.getValue() instanceof BackUserWriteDataEvent) {
            BackUserWriteDataEvent data = (BackUserWriteDataEvent) message.getValue();
            for (int i = 0; i < adapter.getData().size(); i++) {
                // Rows are matched by saying id. Each match clears the saying and adds 1 to
                // unsaidShopCount, so the header grows back.
                if (adapter.getData().get(i).saying != null && adapter.getData().get(i).saying.id == data.sayId) {
                    adapter.getData().get(i).saying = null;
                    adapter.notifyDataSetChanged();
                    unsaidShopCount++;
                    refreshHeader();
                }
            }
        }
    }

    /**
     * 忽略店铺后更新列表
     */
    @WDSubscribe(route = "backuser_write_ignore_refresh")
    public void refreshAfterIgnore(WDMessage message) {
        if (message.getValue() instanceof BackUserWriteDataEvent) {
            BackUserWriteDataEvent data = (BackUserWriteDataEvent) message.getValue();
            for (int i = 0; i < adapter.getData().size(); i++) {
                // Each row whose shopId matches lowers unsaidShopCount by 1 and becomes not
                // writable. The row stays in the list.
                if (data.shopId.equals(adapter.getData().get(i).shop.shopId)) {
                    unsaidShopCount--;
                    refreshHeader();
                    adapter.getData().get(i).canWrite = false;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /*----------------------------- 插件架构回调 ---------------------------------*/
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before the framework starts it, and ActivityStore records
        // the start afterwards.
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
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode,
                                         Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by the presenter before the activity attaches it, which is
        // why pluginPresenter is assigned in the instance initialiser.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        final int theme = pluginPresenter.getTheme(resid);
        // A 0 from the presenter keeps the requested theme. Any other value replaces it.
        super.setTheme(theme != 0 ? theme : resid);
    }
}
