/*
 * Shows one saying, chosen by the "sayingId" page parameter: its detail goes into a header view
 * and a bottom praise bar, and its comments are paged into a pull-to-refresh list. Writing or
 * replying to a comment, deleting one by long press, praising, cancelling a praise and sharing
 * each send one request through the BackUserApi service and update fields and views when it
 * returns. The callbacks share detailResponse, the canAddComment and canAddFavour flags,
 * hasPraised, favourCount, the favours list rendered by the header, and replyDraft, which carries
 * over between dialog openings. Praise changes are also posted through WDMessager under
 * "backuser_praise_finish". Lifecycle and activity-start calls are forwarded to a PluginPresenter
 * and to ActivityStore.
 */
package com.jalnelix.android.wdb.backuser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.utils.ToastUtils;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.backuser.bean.BackUserAddCommentRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserAddCommentResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserCancelCommentRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserCancelCommentResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserCancelPraiseResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserCommentInfo;
import com.jalnelix.android.wdb.backuser.bean.BackUserCommentRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserCommentResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserDetailRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserDetailResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserFavourInfo;
import com.jalnelix.android.wdb.backuser.bean.BackUserPermissionRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserPermissionResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserPraiseRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserPraiseResponse;
import com.jalnelix.android.wdb.backuser.view.BackUserDetailHeadView;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.tool.NumberUtils;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.business.ui.origin.CommonTitlebar;
import com.jalnelix.android.wdb.share.WDBShareManager;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.login.WdLogin;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CommentInputDialog;
import unnamed.BackUserApi;
import unnamed.CommentAdapter;
import unnamed.CommonFeedViewHolder;
import unnamed.DeleteConfirmHelper;
import com.jalnelix.android.wdb.backuser.util.LoginUtil;
import unnamed.FavourItem;

/**
 * Serves as the click listener for the write-comment text and the praise layout, and onClick tells
 * them apart by view id.
 */
public class BackUserDetailActivity extends DefaultActivity implements
        View.OnClickListener {
    private WDLoadingLayout loadingLayout;
    private WdRecyclerView recyclerView;
    private CommentAdapter commentAdapter;
    private TextView praiseCountView;
    private ImageView praiseIconView;
    private LinearLayout praiseLayout;
    private TextView writeCommentView;
    private CommonTitlebar titlebar;

    /**
     * Parsed once in onCreate and sent with the detail, comment list, praise, cancel-praise and
     * add-comment requests.
     */
    private long sayingId;
    /**
     * Null until the detail request succeeds, and onClick and the permission handler return early
     * while it is null.
     */
    private BackUserDetailResponse detailResponse;
    /**
     * Decides whether a praise click calls praise or cancelPraise, and both callbacks and the 8006
     * failure branch update it.
     */
    private boolean hasPraised;
    /**
     * Both flags start false, so a praise click before the detail loads does nothing. They are set
     * from the detail response and later overwritten by the permission handler.
     */
    private boolean canAddComment;
    private boolean canAddFavour;
    private BackUserDetailHeadView headView;
    /**
     * 1-based number of the last requested comment page, and it is moved before each request is
     * sent.
     */
    private int commentPage;
    /**
     * Kept locally and changed by one on each successful praise or cancel, with no refetch of the
     * detail.
     */
    private int favourCount;
    private String shopId;
    /**
     * Text the comment dialog held when it was dismissed. It is shared by new comments and
     * replies, offered as the initial text on the next opening, and cleared after a comment is
     * added.
     */
    private String replyDraft;
    /**
     * Created in a field initializer, so it already exists when attachBaseContext runs, which
     * Android calls before onCreate.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    private String shareUrl;
    protected static final Logger logger = Logger.getLogger("backuser-detail");

    /**
     * Rendered by the header view. Praise puts the new favour at the front, and cancel removes the
     * current user's entry.
     */
    private List<BackUserFavourInfo> favours = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is told about creation before the base class runs its own onCreate.
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_backuser_detail_activity);

        String sayingIdParam = mParams.get("sayingId");


        // A missing or empty sayingId closes the page at once, before any view is found or any
        // request is sent.
        if (TextUtils.isEmpty(sayingIdParam)) {
            finish();
            return;
        } else {
            sayingId = NumberUtils.toLong(sayingIdParam);
        }

        // Views must be looked up first because the detail and comment callbacks write straight
        // into them. The two requests are sent one after the other and may return in either order.
        initViews();
        loadDetail();
        loadComments(0);
    }

    /**
     * 埋点，开始页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        //埋点
        NullMap properties = new NullMap();
        properties.put("backtalkId", sayingId + "");
        properties.put("shopId", shopId);
        WDUT.updatePageProperties(properties);
    }

    private void initViews() {
        praiseIconView = findViewById(R.id.praise_icon);
        praiseCountView = findViewById(R.id.praise_count);
        titlebar = findViewById(R.id.titlebar);
        writeCommentView = findViewById(R.id.write_comment_text);
        loadingLayout = findViewById(R.id.loading_layout);
        praiseLayout = findViewById(R.id.click_praise_layout);
        recyclerView = findViewById(R.id.recycler_view);

        writeCommentView.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);

        commentAdapter =
                new CommentAdapter();
        recyclerView.setAdapter(commentAdapter);
        recyclerView.removeDefaultItemDecoration();

        // Only the bottom edge loads more, so the pull-down callback below is left empty.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.openPreLoading(10);
        // A blank footer 50 pixels high, because plain LayoutParams heights are in pixels.
        View view = new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 50));
        recyclerView.addFooterView(view);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onPullUpToRefresh() {
                // Pull-up asks for the next page, which loadComments appends to the existing rows.
                loadComments(1);
            }

            @Override
            public void onPullDownToRefresh() {
            }
        });

    }

    private void loadDetail() {
        BackUserDetailRequest request = new BackUserDetailRequest();
        request.sayingId = sayingId;

        BackUserApi backTalkService = ThorManager.getInstance().getService(
                BackUserApi.class);
        backTalkService.getSayingDetail(request,
                new ThorLifecycleCallback<BackUserDetailResponse>(BackUserDetailActivity.this) {

                    @Override
                    public void onSuccessWithLifecycle(ThorStatus thorStatus, BackUserDetailResponse data) {
                        handleResponse(thorStatus, data);
                    }

                    @Override
                    public void onFailureWithLifecycle(ThorException e) {
                        // Code 8004 shows the empty-state image with the server's description, and
                        // any other failure shows the no-network state.
                        if (e.getCode() == 8004) {
                            loadingLayout
                                    .showImageMessage(e.getDescription(),
                                            R.drawable.wdb_backuser_repursay_empty);
                        } else {
                            loadingLayout.showNoNetwork();
                        }
                    }

                    // The loading layout goes back to normal even when data is null, and in that
                    // case bindDetail returns without binding anything.
                    public void handleResponse(ThorStatus status, BackUserDetailResponse data) {
                        loadingLayout.showNormal();
                        bindDetail(data);
                    }
                });
    }

    private void bindDetail(final BackUserDetailResponse detail) {
        // Stored before the null check, so a response without a saying still replaces the field
        // while flags and views keep their earlier values.
        detailResponse = detail;

        if (detailResponse == null || detailResponse.saying == null) {
            return;
        }
        shopId = detail.saying.shopId;
        // Must come after detailResponse is assigned, because bindHeadView reads the favour list
        // from that field and not from its argument.
        bindHeadView(detail);

        hasPraised = detail.saying.hasFavoured;
        canAddComment = detail.canAddComment;
        canAddFavour = detail.canAddFavour;
        // Icon and text color follow the praised state from the server, and the praise callbacks
        // below repeat the same pairing.
        if (hasPraised) {
            praiseIconView.setImageResource(R.drawable.wdb_backuser_praise_press_icon);
            praiseCountView.setTextColor(Color.parseColor("#FE5A4C"));
        } else {
            praiseIconView.setImageResource(R.drawable.wdb_backuser_praise_icon);
            praiseCountView.setTextColor(Color.parseColor("#333333"));
        }
        favourCount = detail.saying.favourNum;
        // A count of zero or less shows a fixed label instead of a number, and cancelPraise
        // applies the same rule.
        if (favourCount <= 0) {
            praiseCountView.setText("赞同");
        } else {
            praiseCountView.setText(CommonFeedViewHolder.formatCount(favourCount));
        }

        hasPraised = detailResponse.saying.hasFavoured;

        // When the response has no favour list, the earlier list is kept, which is the empty list
        // at first.
        if (detail.saying.favours != null) {
            favours = detail.saying.favours;

        }

        shareUrl = detailResponse.shareUrl;
        // The share button is added only when the response carries a share URL.
        if (!TextUtils.isEmpty(shareUrl)) {
            titlebar.addImageWidget(CommonTitlebar.Position.Right, R.drawable.wdb_backuser_share_icon, 18, 18, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String shareIcon = "";
                    // The first image of the saying becomes the share icon, with a fixed default
                    // image when there is none or it is empty.
                    if(detailResponse.saying.imgList!=null&&detailResponse.saying.imgList.size()>0) {
                        shareIcon = detailResponse.saying.imgList.get(0);
                    }
                    if(TextUtils.isEmpty(shareIcon)) {
                        shareIcon = "https://cdn.example/default_share_icon_150_150.png";
                    }
                    CommonFeedViewHolder.shareLink(v.getContext(), "小铺回头客·说",
                            detailResponse.saying.text, shareIcon,
                            shareUrl, shareListener);
                }
            });
        }


        // Installed only after the detail is bound, because the reply branch reads
        // detailResponse.saying and its author.
        commentAdapter.setActionListener(new CommentAdapter.CommentActionListener() {
            @Override
            public void onReplyClick(String userId, long commentId, String userName) {
                // Nothing happens when the user is logged out or taps a reply on their own
                // comment. The ids are compared as strings.
                if(!WdLogin.getInstance().isLogin()) {
                    return;
                }
                if (WdLogin.getInstance().getUserId().equals("" + userId)) {
                    return;
                }
                // The analytics type is 0 when the current user is the saying's author, 1 for
                // anyone else, and 2 when commenting is not allowed.
                if (canAddComment) {
                    showCommentDialog(commentId, userName);
                    //埋点
                    HashMap<String ,String> map = new HashMap<String,String>();
                    if(WdLogin.getInstance().getUserId().equals(detailResponse.saying.authorInfo.userId)) {
                        map.put("type","0");
                    } else {
                        map.put("type","1");
                    }
                    WDUT.commitClickEvent("shop_back_reply",map);
                } else {
                    // The server's reason is shown when it has one, otherwise a fixed message.
                    String reason = detailResponse.cannotCommentReason;
                    if (TextUtils.isEmpty(reason)) {
                        reason = "目前只有回头客才能回复哦";
                    }
                    Toast.makeText(BackUserDetailActivity.this, reason, Toast.LENGTH_SHORT).show();
                    HashMap<String ,String> map = new HashMap<String,String>();
                    map.put("type","2");
                    WDUT.commitClickEvent("shop_back_reply",map);
                    logger.i("comment_can_not");
                }
            }

            @Override
            public void onCommentLongPress(final int position, final long commentId,
                                           View view, boolean canDelete) {
                // The helper gets canDelete, and onDelete runs only once the user confirms a
                // delete.
                DeleteConfirmHelper.showCopyDeleteMenu(BackUserDetailActivity.this,
                        view,
                        canDelete,
                        new DeleteConfirmHelper.DeleteListener() {

                            @Override
                            public void onDelete() {
                                //埋点
                                WDUT.commitClickEvent("comment_delete");
                                // The row is removed locally before the delete request is sent. On
                                // failure a toast is shown and the row is put back.
                                final BackUserCommentInfo removed = commentAdapter.getItem(position);
                                commentAdapter.remove(position);
                                commentAdapter.notifyDataSetChanged();

                                BackUserCancelCommentRequest request = new BackUserCancelCommentRequest();
                                request.commentId = commentId;
                                BackUserApi backTalkService = ThorManager.getInstance().getService(
                                        BackUserApi.class);
                                backTalkService.deleteComment(request, new ThorLifecycleCallback<BackUserCancelCommentResponse>(BackUserDetailActivity.this) {
                                    @Override
                                    public void onSuccessWithLifecycle(ThorStatus thorStatus, BackUserCancelCommentResponse data) {
                                        handleResponse(thorStatus, data);
                                    }

                                    @Override
                                    public void onFailureWithLifecycle(ThorException e) {
                                        Toast.makeText(BackUserDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                                        // The position is clamped to the current size in case the
                                        // list shrank while the request was pending. For example,
                                        // a row removed at position 7 goes back at position 4 if
                                        // only 4 rows are left.
                                        commentAdapter.add(Math.min(position, commentAdapter.getData().size()), removed);
                                        commentAdapter.notifyDataSetChanged();
                                    }

                                    // Nothing more is needed on success because the row was
                                    // already removed before the request.
                                    public void handleResponse(ThorStatus status, BackUserCancelCommentResponse data) {

                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Type 0 restarts at page 1, and any other type increments the page. The page is advanced
     * before the request is sent and rolled back when the request fails, so the next load asks
     * for the same page.
     */
    private void loadComments(final int loadType) {
        if (loadType == 0) {
            commentPage = 1;
        } else {
            commentPage++;
        }
        BackUserCommentRequest request = new BackUserCommentRequest();
        request.page = commentPage;
        // Each page asks for at most 20 comments.
        request.limit = 20;
        request.sayingId = sayingId;

        BackUserApi backTalkService = ThorManager.getInstance().getService(
                BackUserApi.class);
        backTalkService.listComment(request, new ThorLifecycleCallback<BackUserCommentResponse>(BackUserDetailActivity.this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, BackUserCommentResponse data) {
                handleResponse(thorStatus, data);
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                // Worked example: a pull-up moves the page from 1 to 2, the request fails, and the
                // page drops back to 1, so the next pull-up asks for page 2 again.
                commentPage--;
                recyclerView.onRefreshComplete();
            }

            public void handleResponse(ThorStatus status, BackUserCommentResponse data) {
                // When data or its comment list is null, the rows are left as they were and
                // neither onRefreshComplete nor pauseAutoLoading is called.
                if (data != null && data.comments != null) {
                    if (loadType == 0) {
                        commentAdapter.setNewData(data.comments);
                    } else {
                        commentAdapter.addData(data.comments);
                    }

                    // A page with fewer than 10 comments pauses auto loading. For example, 7 rows
                    // pause it, while 20 rows only complete the refresh so more pages can follow.
                    if (data.comments.size() < 10) {
                        recyclerView.pauseAutoLoading();
                    } else {
                        recyclerView.onRefreshComplete();
                    }
                }
            }

        });
    }

    private void bindHeadView(BackUserDetailResponse data) {
        // Existing headers are removed first, so binding the detail again does not stack a second
        // header. The header view itself is created once and reused.
        recyclerView.removeAllHeadView();
        if (headView == null) {
            headView = new BackUserDetailHeadView(this);
        }
        headView.setData(data);
        headView.setFavourList(detailResponse.saying.favours, detailResponse.saying.favourNum);
        headView.setOnSayingDeleteListener(new BackUserDetailHeadView.OnSayingDeleteListener() {

            @Override
            public void onSayingDeleted() {
                // Deleting the saying from the header replaces the page with the empty-state image
                // and a fixed message.
                loadingLayout.showImageMessage("说说已被删除",
                        R.drawable.wdb_backuser_repursay_empty);
            }
        });
        recyclerView.addHeaderView(headView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.write_comment_text) {//写评论

            // Until the detail has loaded, a tap on the write-comment text is ignored.
            if (detailResponse == null) {
                return;
            }
            // The handler passed in is the one that refreshes canAddComment and canAddFavour
            // through the permission request.
            if (LoginUtil.checkLogin(BackUserDetailActivity.this, handler)) {
                if (canAddComment) {
                    // A comment id of -1 marks a new top-level comment. showCommentDialog turns it
                    // into the plain prompt, and addComment sends no replyId for it.
                    showCommentDialog(-1, "");
                    //埋点
                    HashMap<String ,String> map = new HashMap<String,String>();
                    if(WdLogin.getInstance().getUserId().equals(detailResponse.saying.authorInfo.userId)) {
                        map.put("type","0");
                    } else {
                        map.put("type","1");
                    }
                    WDUT.commitClickEvent("shop_back_reply",map);
                } else {
                    HashMap<String ,String> map = new HashMap<String,String>();
                    map.put("type","2");
                    WDUT.commitClickEvent("shop_back_reply",map);
                    Toast.makeText(BackUserDetailActivity.this, TextUtils.isEmpty(detailResponse.cannotCommentReason) ? "目前只有回头客才能评论哦" : detailResponse.cannotCommentReason, Toast.LENGTH_SHORT).show();
                    logger.i("comment_can_not");
                }
            }
        } else if (v.getId() == R.id.click_praise_layout) {//赞同
            if (LoginUtil.checkLogin(BackUserDetailActivity.this, handler)) {
                // When favouring is not allowed, the click is ignored silently, with no toast.
                if (canAddFavour) {
                    // A click toggles the praise: analytics type 1 and cancelPraise when already
                    // praised, type 0 and praise otherwise.
                    if (hasPraised) {
                        //埋点
                        HashMap<String ,String> map = new HashMap<String,String>();
                        map.put("type","1");
                        WDUT.commitClickEvent("shop_back_zan",map);
                        cancelPraise();
                    } else {
                        //埋点
                        HashMap<String ,String> map = new HashMap<String,String>();
                        map.put("type","0");
                        WDUT.commitClickEvent("shop_back_zan",map);
                        praise();
                    }
                }

            }

        }

    }

    /**
     * The shop id is read from detailResponse.saying, so nothing is fetched while the detail is
     * not loaded. On failure the permission flags keep their previous values.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (detailResponse == null || detailResponse.saying == null) {
                return true;
            }
            BackUserPermissionRequest request = new BackUserPermissionRequest();
            request.shopId = detailResponse.saying.shopId;
            BackUserApi backTalkService = ThorManager.getInstance().getService(
                    BackUserApi.class);
            backTalkService.getUserPermission(request, new ThorLifecycleCallback<BackUserPermissionResponse>(BackUserDetailActivity.this) {
                @Override
                public void onSuccessWithLifecycle(ThorStatus thorStatus, BackUserPermissionResponse data) {
                    handleResponse(thorStatus, data);
                }

                @Override
                public void onFailureWithLifecycle(ThorException e) {}


                public void handleResponse(ThorStatus status, BackUserPermissionResponse data) {
                    // Both flags are overwritten on success. A later tap on the write-comment text
                    // or the praise layout uses the new values, and the reply action bound in
                    // bindDetail also reads canAddComment.
                    canAddComment = data.canAddComment;
                    canAddFavour = data.canAddFavour;
                }
            });
            return true;
        }
    });
    /**
     * Only the share click is tracked, and the error, complete and cancel callbacks do nothing.
     */
    private WDBShareManager.ShareResultListener shareListener = new WDBShareManager.ShareLifeListener() {
        @Override
        public void onShareClick(int type) {
            WDUT.trackClickEvent("shop_back_share");
        }

        @Override
        public void onShareError(int type, Map<String, Object> map, String message) {

        }

        @Override
        public void onShareComplete(int type, Map<String, Object> map) {

        }

        @Override
        public void onShareCancel(int type, Map<String, Object> map) {

        }
    };


    private void showCommentDialog(long commentId, String nickname) {
        String text;
        // A saved draft takes priority over the prompt. Without one, a negative id gives the
        // new-comment prompt, and an id such as 42 with a nickname gives a reply prompt naming
        // that user.
        if (!TextUtils.isEmpty(replyDraft)) {
            text = replyDraft;
        } else {
            text = commentId < 0 ? "请输入评论内容: " : "回复" + nickname + ":";
        }

        // The third argument is true only when there is no saved draft.
        CommentInputDialog.getInstance().showCommentDialog(this, text, TextUtils.isEmpty(replyDraft),
                new CommentInputDialog.CommentListener() {

                    @Override
                    public void onSend(String content) {
                        // The comment id captured when the dialog opened decides whether the sent
                        // text becomes a reply.
                        addComment(commentId, content);
                    }

                    @Override
                    public void onDismiss(String content) {
                        // Whatever text was left, even empty, becomes the draft for the next
                        // opening.
                        replyDraft = content;
                    }
                });
    }

    /**
     * 点赞
     */
    private void praise() {
        BackUserPraiseRequest request = new BackUserPraiseRequest();
        request.sayingId = sayingId;

        BackUserApi backTalkService = ThorManager.getInstance().getService(
                BackUserApi.class);
        backTalkService.addFavour(request, new ThorLifecycleCallback<BackUserPraiseResponse>(BackUserDetailActivity.this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, BackUserPraiseResponse data) {
                handleResponse(thorStatus, data);
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                // Code 8006 marks the saying as praised in icon and color without changing the
                // count or the favour list, and any other code shows the server's description.
                if (e.getCode() == 8006) {
                    hasPraised = true;
                    praiseIconView.setImageResource(R.drawable.wdb_backuser_praise_press_icon);
                    praiseCountView.setTextColor(Color.parseColor("#FE5A4C"));
                } else {
                    ToastUtils.show(BackUserDetailActivity.this,
                            e.getDescription());
                }
            }

            public void handleResponse(ThorStatus status, BackUserPraiseResponse data) {
                hasPraised = true;
                praiseIconView.setImageResource(R.drawable.wdb_backuser_praise_press_icon);

                // The count is bumped locally. For example, a count of 0 that showed the fixed
                // label now shows 1.
                favourCount++;
                praiseCountView.setText(CommonFeedViewHolder.formatCount(favourCount));
                praiseCountView.setTextColor(Color.parseColor("#FE5A4C"));

                // The list is created if it is null, and the new favour is then inserted at index
                // 0.
                if (favours == null) {
                    favours = new ArrayList<BackUserFavourInfo>();
                }

                favours.add(0, data.favour);
                headView.setFavourList(favours, favourCount);


                // Tells other listeners of this saying and the new favour, with favoured set to
                // true.
                FavourItem favourItem = new FavourItem();
                favourItem.favoured = true;
                favourItem.sayingId = sayingId;
                favourItem.info = data.favour;

                // Listeners are told the saying was praised.
                WDMessager.getInstance().post("backuser_praise_finish", favourItem);
            }

        });

    }

    /**
     * 取消点赞
     */
    private void cancelPraise() {
        BackUserPraiseRequest request = new BackUserPraiseRequest();
        request.sayingId = sayingId;

        BackUserApi backTalkService = ThorManager.getInstance().getService(
                BackUserApi.class);
        backTalkService.cancelFavour(request, new ThorLifecycleCallback<BackUserCancelPraiseResponse>(BackUserDetailActivity.this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, BackUserCancelPraiseResponse data) {
                handleResponse(thorStatus, data);
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                ToastUtils.show(BackUserDetailActivity.this,
                        e.getDescription());
            }

            public void handleResponse(ThorStatus status, BackUserCancelPraiseResponse data) {
                hasPraised = false;
                praiseIconView.setImageResource(R.drawable.wdb_backuser_praise_icon);

                // The count is lowered locally. For example, going from 1 to 0 switches the text
                // back to the fixed label.
                favourCount--;
                if (favourCount <= 0) {
                    praiseCountView.setText("赞同");
                } else {
                    praiseCountView.setText(CommonFeedViewHolder.formatCount(favourCount));
                }
                praiseCountView.setTextColor(Color.parseColor("#333333"));

                // Removes the first favour whose author is the current user. The break is required
                // because changing the list inside a for-each loop and then continuing to iterate
                // throws ConcurrentModificationException. If nothing matches, favourInfo stays
                // null and is posted as null.
                BackUserFavourInfo favourInfo = null;
                for (BackUserFavourInfo favour : favours) {
                    if (WdLogin.getInstance().getUserId().equals("" + favour.authorInfo.userId)) {
                        favours.remove(favour);
                        favourInfo = favour;
                        break;
                    }
                }

                headView.setFavourList(favours, favourCount);

                // The same message key as praise, with favoured set to false, so listeners can
                // tell the two apart.
                FavourItem favourItem = new FavourItem();
                favourItem.favoured = false;
                favourItem.sayingId = sayingId;
                favourItem.info = favourInfo;

                WDMessager.getInstance().post("backuser_praise_finish", favourItem);
            }

        });

    }

    /**
     * 评论
     */
    private void addComment(long replyId, String content) {
        final BackUserAddCommentRequest request = new BackUserAddCommentRequest();
        request.sayingId = sayingId;
        request.content = content;

        // Only a positive id becomes a reply, so both the -1 sent by onClick and 0 produce a
        // top-level comment.
        if (replyId > 0) {
            request.replyId = replyId;
        } else {
            request.replyId = null;
        }

        BackUserApi backTalkService = ThorManager.getInstance().getService(
                BackUserApi.class);
        backTalkService.addComment(request, new ThorLifecycleCallback<BackUserAddCommentResponse>(BackUserDetailActivity.this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, BackUserAddCommentResponse data) {
                handleResponse(thorStatus, data);
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                // An empty server description falls back to a generic failure toast.
                if (TextUtils.isEmpty(e.getDescription())) {
                    Toast.makeText(AppUtil.getAppContext(), "评论失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppUtil.getAppContext(), e.getDescription(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleResponse(ThorStatus status, BackUserAddCommentResponse data) {
                // The returned comment is appended at the end of the list instead of reloading the
                // page. The draft is then cleared, so the next dialog shows the prompt again.
                commentAdapter.add(commentAdapter.getData().size(), data.comment);
                commentAdapter.notifyDataSetChanged();
                replyDraft = "";
                recyclerView.smoothScrollToPosition(commentAdapter.getData().size());
                // The final request captured above decides whether the toast reports a new comment
                // or a reply.
                if (request.replyId == null) {
                    Toast.makeText(AppUtil.getAppContext(), "评论成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppUtil.getAppContext(), "回复成功", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by the presenter before the activity uses it.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        // ActivityStore is told after the base class has finished the activity.
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        // A non-zero theme from the presenter replaces the requested one, and 0 keeps the theme
        // that was asked for.
        int target = pluginPresenter.getTheme(resid);
        super.setTheme((target != 0) ? target : resid);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        // The start is recorded after the base class has launched the intents.
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before the base class starts it, and ActivityStore records
        // the start afterwards.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The presenter sees the intent before the base class starts it. This overload does not
        // notify ActivityStore.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // The start is recorded before the base class decides whether the activity needs to be
        // launched.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
