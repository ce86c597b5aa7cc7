/*
 * Binds one saying (its author, text, images, up to five recommended goods, praises and comments)
 * into a reused list row and handles the taps on it. bindViewData stores the saying in mData and
 * then calls bindDeleteButton, bindImgs, bindRecItems, bindPraise and bindComment in turn. The
 * click handlers they install read mData, the shared praise and comment lists, and the mCanComment
 * and mCanPraise flags when tapped, not when bound. Network calls go through
 * BackUserSayingService, and their callbacks update both the views and the fields of mData, so a
 * later rebind of the same saying shows the new state. bindViewData must run before any handler
 * fires, because isAuthor and every request read mData.
 */
package com.jalnelix.android.wdb.backuser.viewholder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.utils.ToastUtils;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.BackBuyListResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserAddCommentRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserAddCommentResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserCancelCommentRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserCancelCommentResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserCancelPraiseResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserCommentInfo;
import com.jalnelix.android.wdb.backuser.bean.BackUserFavourInfo;
import com.jalnelix.android.wdb.backuser.bean.BackUserPermissionRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserPermissionResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserPraiseRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserPraiseResponse;
import com.jalnelix.android.wdb.backuser.bean.DeleteSayingRequest;
import com.jalnelix.android.wdb.backuser.bean.ListSayingResponse;
import com.jalnelix.android.wdb.backuser.event.BackUserWriteDataEvent;
import com.jalnelix.android.wdb.backuser.thor.BackUserSayingService;
import com.jalnelix.android.wdb.backuser.util.BackUserSayingUtil;
import com.jalnelix.android.wdb.backuser.util.LoginUtil;
import com.jalnelix.android.wdb.backuser.view.CommentBoxManager;
import com.jalnelix.android.wdb.backuser.view.CommentLayout;
import com.jalnelix.android.wdb.backuser.view.CopyDeleteManager;
import com.jalnelix.android.wdb.backuser.view.NineImageView;
import com.jalnelix.android.wdb.backuser.view.PraiseLayout;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.ui.adapter.NineImgAdapter;
import com.jalnelix.android.wdb.business.ui.text.MoreTextView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One holder serves whichever saying is bound to its row. Its views are looked up once in the
 * constructor, so each bind step must reset anything an earlier saying may have set.
 */
public class BackUserListVH extends BaseViewHolder {
    protected static final Logger logger = Logger.getLogger("backuser-list");
    /**
     * Number of recommended-goods slots in the row. It sizes recItemViews and bounds the
     * constructor loop that indexes recIds, so it must not exceed the length of recIds.
     */
    public final int REC_ITEM_SIZE = 5;
    int recIds[] = {R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5};

    /**
     * Slot views in recIds order; in bindRecItems, slot i shows recItems.get(i).
     */
    private List<View> recItemViews = new ArrayList<>(REC_ITEM_SIZE);
    private boolean mIsMasterMode;
    private Context mContext;
    private BaseQuickAdapter mAdapter;

    private TextView mReplyTv;
    private ImageView mReplyImg;
    private LinearLayout mReplyLv;
    private TextView mPraiseTv;
    private ImageView mPraiseImg;
    private LinearLayout mPraiseLv;

    private View mRecLayout;
    private TextView mDateTv;
    private TextView mTimesTv;
    private TextView mDeleteTv;
    private ImageView mMemberImg;
    private TextView mAddImgTv;
    private TextView mShopNameTv;
    private MoreTextView mExpandableText;
    private WdImageView mHeaderImg;
    private NineImageView mNineGridImg;
    private ImageView mGoodSelectIcon;
    private PraiseLayout mPraiseLayout;
    private CommentLayout mCommentLayout;
    /**
     * mCanComment and mCanPraise come from the setters or from the permission lookup in
     * mLoginHandler. Both start false, so until one of those sets them the praise button does
     * nothing and the reply button only shows a toast.
     */
    private boolean mCanPraise;
    /**
     * Unsent comment text saved by the comment box. It is held by this holder rather than by a
     * saying, and only a successful send clears it.
     */
    private String mContent;
    /**
     * Whether the current user has praised mData. It decides between add and cancel on the next
     * praise tap and is kept equal to mData.hasFavoured after each successful call.
     */
    private boolean mIsZan;
    /**
     * Local praise count, seeded from favourNum in bindPraise and moved by one on each successful
     * add or cancel.
     */
    private int mPraiseCount;
    /**
     * After bindViewData, this list and mCommentList are the same objects as mData.favours and
     * mData.comments, so adding or removing through them also changes the saying.
     */
    private List<BackUserFavourInfo> mPraiseList = new ArrayList<>();
    private List<BackUserCommentInfo> mCommentList = new ArrayList<>();
    private ListSayingResponse.Saying mData;
    private boolean mCanComment;

    /**
     * The context is used for resources, toasts and navigation. The adapter is needed to remove
     * deleted rows and to rebind after comment changes. isMasterMode feeds isShopOwnerMode.
     */
    public BackUserListVH(Context context, View itemView, boolean isMasterMode, BaseQuickAdapter adapter) {
        super(itemView);
        mContext = context;
        mAdapter = adapter;
        mIsMasterMode = isMasterMode;
        mReplyTv = itemView.findViewById(R.id.tv_reply_txt);
        mReplyImg = itemView.findViewById(R.id.tv_reply_img);
        mReplyLv = itemView.findViewById(R.id.tv_reply);
        mPraiseTv = itemView.findViewById(R.id.tv_praise_txt);
        mPraiseImg = itemView.findViewById(R.id.tv_praise_img);
        mPraiseLv = itemView.findViewById(R.id.tv_praise);

        mRecLayout = itemView.findViewById(R.id.rec_layout);
        mDateTv = itemView.findViewById(R.id.tv_date);
        mTimesTv = itemView.findViewById(R.id.tv_times);
        mDeleteTv = itemView.findViewById(R.id.tv_delete);
        mMemberImg = itemView.findViewById(R.id.tv_member);
        mAddImgTv = itemView.findViewById(R.id.tv_add_img);
        mShopNameTv = itemView.findViewById(R.id.tv_shop_name);
        mExpandableText = itemView.findViewById(R.id.text_expand);
        mHeaderImg = itemView.findViewById(R.id.img_header);
        mNineGridImg = itemView.findViewById(R.id.img_nine_grid);
        mGoodSelectIcon = itemView.findViewById(R.id.good_select_tag_icon);
        mPraiseLayout = itemView.findViewById(R.id.praise_layout);
        mCommentLayout = itemView.findViewById(R.id.comment_layout);

        for (int i = 0; i < REC_ITEM_SIZE; i++) {
            recItemViews.add(itemView.findViewById(recIds[i]));
        }
    }

    /**
     * True only in master mode with a logged-in user. Together with isAuthor it decides whether
     * taps on the avatar and the name open the profile.
     */
    private boolean isShopOwnerMode() {
        return mIsMasterMode && WdLogin.getInstance().isLogin();
    }

    /**
     * 判定当前用户是否是作者
     */
    private boolean isAuthor() {
        // Reads mData, so it gives a meaningful answer only after bindViewData. The empty check
        // keeps equals away from a missing login id: a logged-in session with an empty id yields
        // false.
        return WdLogin.getInstance().isLogin() && !TextUtils.isEmpty(WdLogin.getInstance().getUserId()) &&
                WdLogin.getInstance().getUserId().equals(mData.authorInfo.userId);
    }

    /**
     * Set by whoever owns the list. A successful permission lookup in mLoginHandler can overwrite
     * it later.
     */
    public void setCanComment(boolean canComment) {
        mCanComment = canComment;
    }

    public void setCanPraise(boolean canPraise) {
        mCanPraise = canPraise;
    }


    /**
     * The saying is stored in mData first because isAuthor and every later step read it. Null
     * comment and favour lists are replaced before bindPraise and bindComment use them. position
     * is passed on, but the delete path finds the row by looking up the saying in the adapter
     * data.
     */
    public void bindViewData(final ListSayingResponse.Saying data, final int position) {
        mData = data;
        //加载头像
        mHeaderImg.load(data.authorInfo.userHeadUrl);

        //点击头像
        mHeaderImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the shop owner in master mode or the author is sent to the profile. Taps by
                // anyone else are ignored, although the listener stays attached.
                if (isShopOwnerMode() || isAuthor()) {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("userId", data.authorInfo.userId);
                    WDUT.commitClickEvent("shop_back_user", param);
                    Nav.from(v.getContext()).toUri("weidianbuyer://wdb/person_profile?userId=" + data.authorInfo.userId);
                }
            }
        });
        //点击用户名
        mShopNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShopOwnerMode() || isAuthor()) {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("userId", data.authorInfo.userId);
                    WDUT.commitClickEvent("shop_back_user", param);
                    Nav.from(v.getContext()).toUri("weidianbuyer://wdb/person_profile?userId=" + data.authorInfo.userId);
                }
            }
        });
        //绑定精选标签
        if (mData.top) {
            mGoodSelectIcon.setVisibility(View.VISIBLE);
            //有精选标签 userName maxWidth = 180dp
            mShopNameTv.setMaxWidth(AppUtil.DensityUtil.dip2px(mContext, 180f));
        } else {
            mGoodSelectIcon.setVisibility(View.GONE);
            //无精选标签 userName maxWidth = 200dp
            mShopNameTv.setMaxWidth(AppUtil.DensityUtil.dip2px(mContext, 200f));
        }

        //回复评论
        if (mData.CommentNum > 0) {
            // A count of zero or less falls back to the plain label. For example, CommentNum 0
            // shows the label, while 12 shows the formatted 12.
            mReplyTv.setText(BackUserSayingUtil.getTweetNum(data.CommentNum));
        } else {
            mReplyTv.setText("评论");
        }

        //赞同
        if (mData.favourNum > 0) {
            mPraiseTv.setText(BackUserSayingUtil.getTweetNum(data.favourNum));
        } else {
            mPraiseTv.setText("赞同");
        }
        // The pressed or plain look is reapplied on every bind from hasFavoured, since the row may
        // still show the previous saying's state.
        mIsZan = mData.hasFavoured;
        if (mIsZan) {
            mPraiseTv.setTextColor(Color.parseColor("#FE5A4C"));
            mPraiseImg.setImageResource(R.drawable.wdb_backuser_praise_press_icon);
            mPraiseLv.setBackgroundResource(R.drawable.wdb_backuser_reply_button_press_bg);
        } else {
            mPraiseTv.setTextColor(Color.parseColor("#646A7D"));
            mPraiseImg.setImageResource(R.drawable.wdb_backuser_praise_icon);
            mPraiseLv.setBackgroundResource(R.drawable.wdb_backuser_reply_button_bg);
        }

        //设置用户名
        mShopNameTv.setText(mData.authorInfo.userNickName);

        //设置会员标签
        switch (mData.authorInfo.memberInfo.level) {
            // Levels 0 to 3 each pick a badge drawable. Any other level hides the badge, which
            // also hides one left over from a previous saying.
            case 0:
                mMemberImg.setVisibility(View.VISIBLE);
                mMemberImg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.wdb_backuser_normal));
                break;

            case 1:
                mMemberImg.setVisibility(View.VISIBLE);
                mMemberImg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.wdb_backuser_silver));
                break;

            case 2:
                mMemberImg.setVisibility(View.VISIBLE);
                mMemberImg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.wdb_backuser_gold));
                break;
            case 3:
                mMemberImg.setVisibility(View.VISIBLE);
                mMemberImg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.wdb_backuser_black));
                break;

            default:
                mMemberImg.setVisibility(View.GONE);
                break;
        }

        //回头客描述
        mTimesTv.setText(mData.authorInfo.userDesc);

        //文本描述
        mExpandableText.getShowTextView().setOpenRegionUrl(false);
        // The expanded state lives on the saying itself. The listener writes it back to isCollsped
        // and setText reads it, so a saying that scrolls away and is rebound keeps its state.
        mExpandableText.setText(mData.text, mData.isCollsped);
        mExpandableText.setOnExpandStateChangeListener(new MoreTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(boolean isExpanded) {
                mData.isCollsped = isExpanded;
            }
        });
        mExpandableText.changeCollapsed(true);
        // Taps on the text open the same detail page as taps on the row, using the id captured
        // from data at bind time.
        mExpandableText.getShowTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WDUT.commitClickEvent("comment_detail");
                Nav.from(mContext).toUri("weidianbuyer://wdb/repur_say_detail?sayingId=" + data.id);
            }
        });

        //日期
        int type = verifyDate(mData.createTime);
        // verifyDate returns 1 for today and 2 for yesterday. Every other result, including 3,
        // falls through to the yyyy.MM.dd format: a time two days back shows its full date.
        if (type == 1) {
            mDateTv.setText("今天");
        } else if (type == 2) {
            mDateTv.setText("昨天");
        } else {
            // Built on each bind, using the device's default locale and time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
            mDateTv.setText(df.format(new Date(data.createTime)));
        }


        //点击评论
        mReplyLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user gets past checkLogin. mLoginHandler is passed along; its
                // callback reloads the permission flags for this shop.
                if (LoginUtil.checkLogin(mContext, mLoginHandler)) {
                    if (mCanComment) {
                        Map<String, String> param = new HashMap<String, String>();
                        // The analytics type is 0 when the current user wrote the saying, 1 for
                        // anyone else, and 2 (in the else branch) when commenting is not allowed.
                        if (WdLogin.getInstance().getUserId().equals(mData.authorInfo.userId)) {
                            param.put("type", "0");
                        } else {
                            param.put("type", "1");
                        }
                        WDUT.commitClickEvent("shop_back_reply", param);
                        // A replyId of -1 marks a top-level comment: replyPop shows the plain
                        // comment prompt for it, and reply sends a null replyId.
                        replyPop(-1L, data.authorInfo.userNickName);
                    } else {
                        ToastUtils.show(mContext, "目前只有回头客才能评论哦", Toast.LENGTH_SHORT);
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("type", "2");
                        WDUT.commitClickEvent("shop_back_reply", param);
                        logger.i("comment_can_not");
                    }
                }
            }
        });

        //设置赞和评论
        if (mData.comments == null) {
            // Empty lists are written back into mData so that the holder's fields and the saying
            // share one list object. Without this, comments or praises added later would not reach
            // the saying.
            mData.comments = new ArrayList<>();
        }
        mCommentList = mData.comments;
        if (mData.favours == null) {
            mData.favours = new ArrayList<>();
        }
        mPraiseList = mData.favours;

        //点击查看评论详情
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WDUT.commitClickEvent("comment_detail");
                Nav.from(mContext).toUri("weidianbuyer://wdb/repur_say_detail?sayingId=" + data.id);
            }
        });

        //处理删除按钮
        bindDeleteButton(position);

        //加载图片s
        bindImgs(mData.imgList, mData.shopId);

        //加载商品组件
        bindRecItems(mData.recItems);

        //加载赞同
        bindPraise(mPraiseList, mData.favourNum);

        //加载评论列表
        bindComment(position, mCommentList);
    }

    /**
     * Only the author sees the delete control. For anyone else it is hidden and its listener is
     * cleared, so a reused row does not keep a delete action from an earlier saying.
     */
    private void bindDeleteButton(final int position) {
        //判断是否是自己的说  自己的说删除图标出来
        if (isAuthor()) {
            mDeleteTv.setVisibility(View.VISIBLE);
            mDeleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//dialog
                    new AlertDialog.Builder(v.getContext()).setTitle("提示").setMessage("确认删除这条说说吗？").
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The saying is captured when the user confirms. The request
                                    // and the later list lookup therefore target the saying shown
                                    // then, even if the row is rebound before the callback
                                    // arrives.
                                    final ListSayingResponse.Saying deleted = mData;
                                    DeleteSayingRequest request = new DeleteSayingRequest();
                                    request.sayingId = "" + deleted.id;
                                    BackUserSayingService service = ThorManager.getInstance()
                                            .getService(
                                                    BackUserSayingService.class);
                                    service.deleteSaying(request, new ThorCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(@NonNull ThorStatus status, @Nullable Boolean aBoolean) {
                                            // The toast follows the server's boolean. The row is
                                            // removed only when that boolean is true and indexOf
                                            // still finds the saying in the adapter data.
                                            ToastUtils.show(mContext, aBoolean ? "删除说说成功~" : "删除失败，请重试~", Toast.LENGTH_SHORT);
                                            Map param = new HashMap<String, String>();
                                            WDUT.commitClickEvent("shop_back_delete", param);
                                            int index = mAdapter.getData().indexOf(deleted);
                                            if (aBoolean && index >= 0) {
                                                mAdapter.getData().remove(index);
                                                // The adapter positions count header rows, but the
                                                // data list does not. With one header, the saying at
                                                // data index 3 sits at adapter position 4. The
                                                // saying is looked up now, as rows above it may
                                                // have been removed since this row was bound.
                                                mAdapter.notifyItemRemoved(index + mAdapter.getHeaderLayoutCount());
                                            }
                                            // The clear event is posted on every onSuccess,
                                            // whatever the boolean, and carries the deleted
                                            // saying's id to listeners of
                                            // backuser_write_data_clear.
                                            BackUserWriteDataEvent ev = new BackUserWriteDataEvent();
                                            ev.sayId = deleted.id;
                                            WDMessager.getInstance().post("backuser_write_data_clear", ev);
                                        }

                                        @Override
                                        public void onFailure(@NonNull ThorException e) {
                                            // A failed request leaves the list untouched and only
                                            // shows the error text.
                                            ToastUtils.show(mContext, e.getDescription(), Toast.LENGTH_SHORT);
                                        }
                                    });
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
            });
        } else {
            mDeleteTv.setVisibility(View.GONE);
            mDeleteTv.setOnClickListener(null);
        }
    }

    /**
     * With no images, the author gets an add-picture entry that opens the editor with the whole
     * saying and the shop id, and other users see neither that entry nor the grid. With images,
     * the entry is hidden and the grid gets a new adapter on each bind.
     */
    private void bindImgs(final List<String> imgList, final String shopId) {
        if (imgList == null || imgList.isEmpty()) {
            //加图按钮 or 隐藏
            if (isAuthor()) {//判断是否是自己的说  自己的说添加图出来
                mAddImgTv.setVisibility(View.VISIBLE);
                mAddImgTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WDUT.commitClickEvent("shop_back_add_pic");
                        Bundle bundle = new Bundle();
                        // putSerializable needs the saying model to be Serializable; the editor
                        // receives it under the key saying_model.
                        bundle.putSerializable("saying_model", mData);
                        bundle.putString("shopId", shopId);
                        WDBRoute.backUserEdit(mContext, bundle);
                    }
                });
            } else {
                mAddImgTv.setVisibility(View.GONE);
                mAddImgTv.setOnClickListener(null);
            }
            mNineGridImg.setVisibility(View.GONE);

        } else {
            mAddImgTv.setOnClickListener(null);
            mAddImgTv.setVisibility(View.GONE);

            mNineGridImg.setVisibility(View.VISIBLE);
            NineImgAdapter<String> imgAdapter = new NineImgAdapter<String>() {
                @Override
                public void defineImg(Context context, WdImageView wdImageView, String uri) {
                    wdImageView.load(uri);
                }

                @Override
                public void ItemClick(Context context, WdImageView wdImageView, int position, String s) {
                    WDUT.commitClickEvent("shop_back_pic");
                    // Copied into an ArrayList because putStringArrayList takes that type. The
                    // viewer opens at the position the grid reports for the tap.
                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(imgList);
                    Bundle b = new Bundle();
                    b.putStringArrayList("listUrl", list);
                    b.putInt("position", position);
                    WDBRoute.commentImage(mContext, b);
                }
            };
            mNineGridImg.setAdapter(imgAdapter);
            mNineGridImg.setImgData(imgList);
        }
    }

    /**
     * Fills the fixed slots from recItems in order, and items beyond the slot count are never
     * shown: seven items fill all five slots and drop the last two. With two items, slots 0 and 1
     * show goods while slots 2 to 4 stay visible but blank.
     */
    private void bindRecItems(List<BackBuyListResponse.Item> recItems) {
        if (recItems == null || recItems.size() == 0) {
            mRecLayout.setVisibility(View.GONE);
            return;
        } else {
            mRecLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < recItemViews.size(); i++) {
                // Spare slots are blanked rather than hidden, and their click listener is removed,
                // so goods from a previously bound saying do not linger in them.
                if (i >= recItems.size()) { //如果商品不够 清空多余的商品位
                    View itemView = recItemViews.get(i);
                    itemView.setVisibility(View.VISIBLE);
                    WdImageView imageView = itemView.findViewById(R.id.item_img);
                    TextView itemPrice = itemView.findViewById(R.id.item_price);
                    View overLayer = itemView.findViewById(R.id.over_layer);

                    imageView.load("");
                    itemPrice.setText("");
                    overLayer.setVisibility(View.GONE);
                    imageView.setOnClickListener(null);
                } else {  //商品足够呈现
                    View itemView = recItemViews.get(i);
                    final BackBuyListResponse.Item item = recItems.get(i);
                    // A null entry hides only its own slot; later slots still bind normally.
                    if (item == null) { //item==NULL 隐藏
                        itemView.setVisibility(View.GONE);
                    } else {
                        itemView.setVisibility(View.VISIBLE);
                        WdImageView imageView = itemView.findViewById(R.id.item_img);
                        TextView itemPrice = itemView.findViewById(R.id.item_price);
                        View overLayer = itemView.findViewById(R.id.over_layer);
                        overLayer.setVisibility(View.GONE);

                        imageView.load(item.itemMainPic);
                        // Invalid goods are shown only to the author, as a disabled image with the
                        // invalid text and the overlay. For other users the slot is hidden. In
                        // both cases the click listener is cleared.
                        if (item.isInvalid()) { //判断item是否失效
                            if (isAuthor()) { //作者可见失效商品及失效提示
                                imageView.setEnabled(false);
                                itemPrice.setText(item.getInvalidText());
                                itemView.setVisibility(View.VISIBLE);
                                overLayer.setVisibility(View.VISIBLE);
                            } else {
                                overLayer.setVisibility(View.GONE);
                                itemView.setVisibility(View.GONE);
                            }
                            imageView.setOnClickListener(null);
                        } else {
                            // itemId is captured when the slot is bound, but shopId is read from
                            // mData when the image is tapped.
                            final String itemId = item.itemId;
                            // A slot that showed an invalid item to its author was disabled.
                            imageView.setEnabled(true);
                            itemPrice.setText("￥" + item.getItemPriceFormat());
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NullMap<String, String> properties = new NullMap<>();
                                    properties.put("itemId", itemId);
                                    properties.put("shopId", mData.shopId);
                                    WDUT.commitClickEvent("shop_back_item", properties);
                                    Map<String, String> param = new HashMap<String, String>();
                                    param.put("product_id", itemId);
                                    WDBRoute.goodsDetail(mContext, param); //点击跳转详情
                                }
                            });
                        }

                    }
                }
            }

        }
    }

    /**
     * The click reads mIsZan when tapped, so taps alternate: a praised saying sends cancel and an
     * unpraised one sends add. Nothing happens when the user is not logged in or when mCanPraise
     * is false.
     */
    private void bindPraise(final List<BackUserFavourInfo> favours, int count) {
        mPraiseLayout.setData(favours, count);
        mPraiseCount = count;
        mPraiseLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtil.checkLogin(mContext, mLoginHandler)) {
                    if (mCanPraise) {
                        if (mIsZan) {//直接取消赞同
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("type", "1");
                            WDUT.commitClickEvent("shop_back_zan", param);
                            cancelFavour(favours);
                        } else {//直接添加赞同
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("type", "0");
                            WDUT.commitClickEvent("shop_back_zan", param);
                            addFavour(favours);
                        }
                    }
                }
            }
        });
    }

    /**
     * Nothing changes until the server confirms. Then the count and the button switch to praised,
     * the returned favour goes first in the shared list, and mData is updated so a rebind agrees.
     * For example, favourNum 3 becomes 4.
     */
    private void addFavour(final List<BackUserFavourInfo> favours) {
        //去赞同
        BackUserPraiseRequest request = new BackUserPraiseRequest();
        request.sayingId = mData.id;
        BackUserSayingService service = ThorManager.getInstance().getService(BackUserSayingService.class);
        service.addBackUserFavour(request, new ThorCallback<BackUserPraiseResponse>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable BackUserPraiseResponse backUserPraiseResponse) {
                mPraiseTv.setTextColor(Color.parseColor("#FE5A4C"));
                mPraiseImg.setImageResource(R.drawable.wdb_backuser_praise_press_icon);
                mPraiseLv.setBackgroundResource(R.drawable.wdb_backuser_reply_button_press_bg);
                mPraiseCount++;
                mPraiseTv.setText(BackUserSayingUtil.getTweetNum(mPraiseCount));
                mIsZan = true;
                // favours is mData.favours, so this insert also lands in the saying.
                favours.add(0, backUserPraiseResponse.favour);
                mPraiseLayout.setData(favours, mPraiseCount);
                mData.hasFavoured = mIsZan;
                mData.favourNum = mPraiseCount;
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                // For this code the button switches to praised and mIsZan is set, but the count,
                // the list and mData.hasFavoured stay unchanged. Any other failure that carries
                // text is shown as a toast.
                if (e.getCode() == 8006) { //已经赞同
                    mIsZan = true;
                    mPraiseTv.setTextColor(Color.parseColor("#FE5A4C"));
                    mPraiseImg.setImageResource(R.drawable.wdb_backuser_praise_press_icon);
                    mPraiseLv.setBackgroundResource(R.drawable.wdb_backuser_reply_button_press_bg);
                } else if (!TextUtils.isEmpty(e.getDescription())) {
                    ToastUtils.show(mContext, e.getDescription());
                }
            }
        });
    }

    /**
     * Mirrors addFavour: after success the count drops by one and the current user's entry leaves
     * the shared list. For example, a count of 1 becomes 0, so the label replaces the number.
     */
    private void cancelFavour(final List<BackUserFavourInfo> favours) {
        //取消赞同
        BackUserPraiseRequest request = new BackUserPraiseRequest();
        request.sayingId = mData.id;
        BackUserSayingService service = ThorManager.getInstance().getService(BackUserSayingService.class);
        service.cancelBackUserFavour(request, new ThorCallback<BackUserCancelPraiseResponse>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable BackUserCancelPraiseResponse backUserCancelPraiseResponse) {
                mPraiseTv.setTextColor(Color.parseColor("#646A7D"));
                mPraiseImg.setImageResource(R.drawable.wdb_backuser_praise_icon);
                mPraiseLv.setBackgroundResource(R.drawable.wdb_backuser_reply_button_bg);
                mPraiseCount--;
                if (mPraiseCount <= 0) {
                    mPraiseTv.setText("赞同");
                } else {
                    mPraiseTv.setText(BackUserSayingUtil.getTweetNum(mPraiseCount));
                }
                mIsZan = false;
                // Removes the first favour whose author id matches the login id as text. The loop
                // breaks right after remove, because continuing a for-each over an ArrayList
                // changed this way can throw ConcurrentModificationException.
                for (BackUserFavourInfo info : favours) {
                    if (WdLogin.getInstance().getUserId().equals("" + info.authorInfo.userId)) {
                        favours.remove(info);
                        break;
                    }
                }
                mPraiseLayout.setData(favours, mPraiseCount);
                mData.hasFavoured = mIsZan;
                mData.favourNum = mPraiseCount;
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                if (!TextUtils.isEmpty(e.getDescription())) {
                    ToastUtils.show(mContext, e.getDescription());
                }
            }
        });
    }

    /**
     * The comment layout receives the shared list. Its listener handles a tap to reply, a request
     * for more that opens the detail page, and a long press that shows the CopyDeleteManager
     * pop-up.
     */
    private void bindComment(final int position, final List<BackUserCommentInfo> comments) {
        mCommentLayout.setData(comments);
        mCommentLayout.setOnReplyListener(new CommentLayout.OnReplyListener() {
            @Override
            public void onClick(String userId, long replyId, String replyName) {
                // Unlike the reply button, a tap while logged out does nothing and shows no login
                // prompt. Tapping one's own comment is ignored as well.
                if (WdLogin.getInstance().isLogin()) { //已登陆状态
                    // Concatenating with an empty string turns a null userId into the text null,
                    // so equals never receives null.
                    if (!WdLogin.getInstance().getUserId().equals("" + userId)) { //不是自己
                        if (mCanComment) {//普通用户状态
                            // replyId is the tapped comment's id; reply sends it only when it is
                            // above zero.
                            replyPop(replyId, replyName);
                            Map<String, String> param = new HashMap<String, String>();
                            if (WdLogin.getInstance().getUserId().equals(mData.authorInfo.userId)) {
                                param.put("type", "0");
                            } else {
                                param.put("type", "1");
                            }
                            WDUT.commitClickEvent("shop_back_reply", param);
                        } else {//回头客不可评论,回头客评论回头客
                            ToastUtils.show(mContext, "目前只有回头客才能回复哦", Toast.LENGTH_SHORT);
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("type", "2");
                            WDUT.commitClickEvent("shop_back_reply", param);
                            logger.i("comment_can_not");
                        }
                    }
                }
            }

            @Override
            public void onMore() {
                Nav.from(mContext)
                        .toUri("weidianbuyer://wdb/repur_say_detail?sayingId=" + mData.id);
            }

            //长按弹出删除框
            @Override
            public void onLongClick(boolean canDelete, final long replyId, final View v) {
                // canDelete comes from the comment layout and is passed to the pop-up unchanged.
                CopyDeleteManager.showPop(mContext, v, canDelete, new CopyDeleteManager.DeleteListener() {
                    @Override
                    public void onDelete() {
                        WDUT.commitClickEvent("comment_delete");
                        // The view, the list and the count are all updated before the delete
                        // request is sent. A failed request puts the comments and the count back.
                        final ListSayingResponse.Saying commented = mData;
                        // Snapshot of the comments taken from the saying before anything is
                        // removed. A rollback can then restore that saying's list even if the row
                        // now shows another one.
                        final List<BackUserCommentInfo> kept = new ArrayList<>(commented.comments);
                        // The tapped view is removed directly rather than through setData, so the
                        // other rendered comments stay as they are.
                        mCommentLayout.removeView(v);
                        mCommentLayout.requestLayout();
                        // The first comment with a matching id is removed, using the same
                        // break-after-remove rule as in cancelFavour.
                        for (BackUserCommentInfo info : mCommentList) {
                            if (info.id == replyId) {
                                mCommentList.remove(info);
                                break;
                            }
                        }
                        // CommentNum 1 drops to 0, so the label is shown and the whole comment
                        // area is hidden. CommentNum 5 drops to 4 and shows the number.
                        mData.CommentNum--;
                        if (mData.CommentNum > 0) {
                            mReplyTv.setText(BackUserSayingUtil.getTweetNum(mData.CommentNum));
                        } else {
                            mReplyTv.setText("评论");
                            mCommentLayout.setVisibility(View.GONE);
                        }

                        //删除评论
                        BackUserCancelCommentRequest request = new BackUserCancelCommentRequest();
                        request.commentId = replyId;
                        BackUserSayingService service = ThorManager.getInstance().getService(BackUserSayingService.class);
                        service.cancelBackUserComment(request, new ThorCallback<BackUserCancelCommentResponse>() {
                            @Override
                            public void onSuccess(@NonNull ThorStatus status, @Nullable BackUserCancelCommentResponse backUserCancelCommentResponse) {
                            }

                            @Override
                            public void onFailure(@NonNull ThorException e) {
                                // Clearing and refilling keeps the saying's list object, which the
                                // holder may still share. notifyDataSetChanged then rebinds rows
                                // from the restored data.
                                commented.comments.clear();
                                commented.comments.addAll(kept);
                                commented.CommentNum++;
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The first argument picks the box text. A saved draft takes priority; without one, a replyId
     * below zero gives the comment prompt and any other id gives the reply prompt with the
     * nickname. The second argument is true only when there is no draft. For example, replyPop(-1,
     * name) with no draft shows the comment prompt.
     */
    private void replyPop(final long replyId, String nickName) {
        CommentBoxManager.getInstance().showCommentBar(mContext,
                TextUtils.isEmpty(mContent) ? replyId < 0 ? "请输入评论内容: " : "回复" + nickName + ":" : mContent, TextUtils.isEmpty(mContent), new CommentBoxManager.OnCommentCallback() {
                    @Override
                    public void onSend(String message) {
                        // mData.id is read when the message is sent, so the comment goes to
                        // whichever saying is bound at that moment.
                        reply(mData.id, replyId, message);
                    }

                    @Override
                    public void onSave(String draft) {
                        // The saved draft is offered again on the next replyPop from this holder.
                        mContent = draft;
                    }
                });
    }

    /**
     * A replyId above zero makes the comment a reply. 0 and -1 both become null, and onSuccess
     * also uses that null to choose the toast.
     */
    private void reply(long sayId, final long replyId, String content) {
        //添加评论
        final BackUserAddCommentRequest request = new BackUserAddCommentRequest();
        request.content = content;
        request.sayingId = sayId;
        if (replyId > 0) {
            request.replyId = replyId;
        } else {
            request.replyId = null;
        }
        BackUserSayingService service = ThorManager.getInstance().getService(BackUserSayingService.class);
        service.addBackUserComment(request, new ThorCallback<BackUserAddCommentResponse>() {
            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable BackUserAddCommentResponse backUserAddCommentResponse) {
                // mCommentList is the saying's own list, so the new comment is stored in mData
                // before the adapter rebinds rows. The layout is made visible again because
                // deleting down to zero may have hidden it.
                mCommentList.add(backUserAddCommentResponse.comment);
                mCommentLayout.setData(mCommentList);
                mCommentLayout.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                // The draft is cleared only on success; a failed send does not clear it here.
                mContent = "";
                mData.CommentNum++; //comment num++
                mReplyTv.setText(BackUserSayingUtil.getTweetNum(mData.CommentNum));
                if (request.replyId == null) { //reply if or no ,return diff toast
                    ToastUtils.show(mContext, "评论成功", Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.show(mContext, "回复成功", Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                // When the server gives no text, the generic failure toast is shown instead.
                if (TextUtils.isEmpty(e.getDescription())) {
                    ToastUtils.show(mContext, "评论失败", Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.show(mContext, e.getDescription(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Handler on the looper of the thread that builds this holder. Any message it receives starts
     * a permission lookup for the bound saying's shop. Success overwrites mCanComment and
     * mCanPraise, while failure leaves both unchanged. Returning true marks the message as
     * handled.
     */
    private Handler mLoginHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            //login 成功,获取当前店铺的说权限
            BackUserPermissionRequest request = new BackUserPermissionRequest();
            request.shopId = mData.shopId;
            BackUserSayingService service = ThorManager.getInstance().getService(BackUserSayingService.class);
            service.getBackUserPermission(request, new ThorCallback<BackUserPermissionResponse>() {
                @Override
                public void onSuccess(@NonNull ThorStatus status, @Nullable BackUserPermissionResponse backUserPermissionResponse) {
                    mCanComment = backUserPermissionResponse.canAddComment;
                    mCanPraise = backUserPermissionResponse.canAddFavour;
                }


                @Override
                public void onFailure(@NonNull ThorException e) {
                }
            });
            return true;
        }
    });

    /**
     * Classifies a millisecond timestamp against the device's current day. If adding a day lands
     * on today the result is yesterday (2), if subtracting a day lands on today it is tomorrow
     * (3), and otherwise it is 0. For example, a time exactly 24 hours before now on a day without
     * a clock change returns 2.
     */
    public int verifyDate(long when) {
        if (DateUtils.isToday(when)) return 1;
        if (DateUtils.isToday(when + DateUtils.DAY_IN_MILLIS)) return 2;
        if (DateUtils.isToday(when - DateUtils.DAY_IN_MILLIS)) return 3;
        return 0;
    }
}
