/*
 * Binds one saying (an author's post with text, images, recommended items, favours and comments)
 * to a list row and handles the row's actions. The adapter calls bind with a saying and its
 * position. bind stores the saying, fills the header, text, date and buttons, then calls
 * bindDeleteButton, bindImages, bindItems, bindFavours and bindComments in turn. Favour, comment
 * and delete actions call BackUserApi through ThorManager. On success they update both the views
 * and the bound saying's own fields and lists, so a later rebind shows the same state. The
 * canAddComment and canAddFavour flags come from the setters or from a permission refetch, and
 * they persist across rebinds because bind never resets them.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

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
import com.jalnelix.android.wdb.backuser.view.CommentLayout;
import com.jalnelix.android.wdb.backuser.view.NineImageView;
import com.jalnelix.android.wdb.backuser.view.PraiseLayout;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.ui.adapter.NineImgAdapter;
import com.jalnelix.android.wdb.business.ui.text.MoreTextView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.jalnelix.android.wdb.backuser.util.LoginUtil;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One holder is reused for many positions, so each bind must set every view's visibility, text and
 * listener; anything left unset keeps the previous saying's value.
 */
public class SayingViewHolder extends BaseViewHolder {
    /**
     * Shared by all holders; it is written only when a comment or reply is refused.
     */
    protected static final com.fenvolin.lib.log.Logger logger = com.fenvolin.lib.log.Logger.getLogger("backuser-list");
    //一行的条目数量
    public final int itemCount = 5;
    /**
     * Delete uses it to drop the row from the data list, and comment changes use it to redraw all
     * rows.
     */
    private BaseQuickAdapter adapter;
    private Context context;
    private Handler handler;
    private ImageView topTagIcon;
    //删除按钮
    private TextView deleteText;
    //赞pic
    private ImageView praiseIcon;
    //赞状态
    private boolean isFavoured;
    //赞布局
    private LinearLayout praiseLayout;
    //赞
    private TextView praiseText;
    //评论icon
    private ImageView replyIcon;
    //评论
    private TextView replyText;
    //评论布局
    private LinearLayout replyLayout;

    private ImageView memberIcon;
    private TextView shopNameText;
    private TextView timesText;
    private TextView dateText;
    private PraiseLayout favourLayout;
    private CommentLayout commentLayout;

    /**
     * Fixed for the holder's life; together with a login, it lets users other than the author open
     * the author's profile.
     */
    private boolean interactive;

    private View recLayout;
    /**
     * Matched by index with itemIds: entry i is the view found for itemIds[i], with itemCount
     * slots in all.
     */
    private List<View> itemViews;

    int[] itemIds;

    private WdImageView headerImage;
    private MoreTextView contentText;

    private NineImageView nineGrid;
    private TextView addImgText;


    /**
     * The saying most recently bound. Callbacks that read this field at run time see whatever
     * saying is bound then, while callbacks that captured sayingData or a final copy keep the
     * saying they were made for.
     */
    private ListSayingResponse.Saying saying;
    /**
     * Both permission flags start false, so comment and favour actions are refused until a setter
     * or the permission refetch sets them.
     */
    private boolean canAddComment;
    private boolean canAddFavour;
    /**
     * Working copy of the favour total: bindFavours loads it from saying.favourNum, and praise or
     * cancelPraise move it by one and write it back to the saying.
     */
    private int favourCount;
    /**
     * Text left in the comment dialog when it closed without sending; it is offered as the
     * dialog's text on the next open and cleared after a comment is added. It belongs to the
     * holder, not to any one saying.
     */
    private String pendingCommentText;
    /**
     * When null or empty, the refusal toasts use their built-in text instead.
     */
    private String commentDisabledTip;
    /**
     * Both lists are replaced at bind by the saying's own lists; these empty ones only exist
     * before the first bind.
     */
    private List<BackUserFavourInfo> favours = new ArrayList<>();
    private List<BackUserCommentInfo> comments = new ArrayList<>();

    /**
     * Looks up every child view once, so rootView must contain all the listed ids, because the
     * bind methods use these views directly.
     */
    public SayingViewHolder(Context context, View rootView, boolean interactive, BaseQuickAdapter adapter) {
        super(rootView);
        itemIds = new int[]{R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5};
        // Pre-sized to the slot count and filled by the loop at the end of the constructor.
        itemViews = new ArrayList<>(itemCount);
        // Only this holder's LoginUtil.checkLogin calls receive this handler. When a message
        // reaches it, it refetches comment and favour permissions for the saying bound at that
        // moment, not the one bound when the message was sent. A failed request leaves both flags
        // as they were.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The permission request needs only the shop id of the saying bound when the
                // message arrives.
                BackUserPermissionRequest request = new BackUserPermissionRequest();
                request.shopId = saying.shopId;
                BackUserApi service = ThorManager.getInstance().getService(BackUserApi.class);
                service.getUserPermission(request, new ThorCallback<BackUserPermissionResponse>() {
                    @Override
                    public void onSuccess(ThorStatus status, BackUserPermissionResponse permission) {
                        handleResponse(status, permission);
                    }

                    @Override
                    public void onFailure(ThorException exception) {
                    }

                    public void handleResponse(ThorStatus status, BackUserPermissionResponse permission) {
                        // Both flags are copied as the server returns them, so a permission can be
                        // taken away here as well as granted.
                        canAddComment = permission.canAddComment;
                        canAddFavour = permission.canAddFavour;
                    }
                });
                // Returning true marks the message as handled, so the Handler does not pass it on
                // to its own handleMessage.
                return true;
            }
        });
        this.context = context;
        this.adapter = adapter;
        this.interactive = interactive;
        replyText = rootView.findViewById(R.id.tv_reply_txt);
        replyIcon = rootView.findViewById(R.id.tv_reply_img);
        replyLayout = rootView.findViewById(R.id.tv_reply);
        praiseText = rootView.findViewById(R.id.tv_praise_txt);
        praiseIcon = rootView.findViewById(R.id.tv_praise_img);
        praiseLayout = rootView.findViewById(R.id.tv_praise);
        recLayout = rootView.findViewById(R.id.rec_layout);
        dateText = rootView.findViewById(R.id.tv_date);
        timesText = rootView.findViewById(R.id.tv_times);
        deleteText = rootView.findViewById(R.id.tv_delete);
        memberIcon = rootView.findViewById(R.id.tv_member);
        addImgText = rootView.findViewById(R.id.tv_add_img);
        shopNameText = rootView.findViewById(R.id.tv_shop_name);
        contentText = rootView.findViewById(R.id.text_expand);
        headerImage = rootView.findViewById(R.id.img_header);
        nineGrid = rootView.findViewById(R.id.img_nine_grid);
        topTagIcon = rootView.findViewById(R.id.good_select_tag_icon);
        favourLayout = rootView.findViewById(R.id.praise_layout);
        commentLayout = rootView.findViewById(R.id.comment_layout);
        // Slot i gets the view for itemIds[i]; itemIds must hold at least itemCount ids.
        for (int i = 0; i < itemCount; i++) {
            View item = rootView.findViewById(itemIds[i]);
            itemViews.add(item);
        }
    }

    /**
     * True only when the holder is interactive and a user is logged in; the author's own access is
     * checked separately by isSelfAuthor.
     */
    private boolean canInteract() {
        return interactive && WdLogin.getInstance().isLogin();
    }

    /**
     * Compares the logged-in user id with the saying's author id. A logged-out user or an empty id
     * gives false. A saying with non-null authorInfo must already be bound.
     */
    private boolean isSelfAuthor() {
        return WdLogin.getInstance().isLogin() && !TextUtils.isEmpty(WdLogin.getInstance().getUserId()) && WdLogin.getInstance().getUserId().equals(saying.authorInfo.userId);
    }

    /**
     * Lets the adapter set the comment permission directly; a later permission refetch can
     * overwrite it.
     */
    public void setCanAddComment(boolean canAddComment) {
        this.canAddComment = canAddComment;
    }

    /**
     * Text for the toasts shown when a comment or reply is refused; an empty value brings back the
     * built-in tip.
     */
    public void setCommentDisabledTip(String commentDisabledTip) {
        this.commentDisabledTip = commentDisabledTip;
    }

    /**
     * Like setCanAddComment; the favour click ends silently while this is false.
     */
    public void setCanAddFavour(boolean canAddFavour) {
        this.canAddFavour = canAddFavour;
    }

    /**
     * The order matters. saying is assigned first because isSelfAuthor, the helper binds and
     * several listeners read the field. The list fields are switched to the saying's own lists
     * before bindFavours and bindComments take them. position is passed on to bindDeleteButton and
     * bindComments, but deletion finds the row by object rather than by this index.
     */
    public void bind(final ListSayingResponse.Saying sayingData, final int position) {
        saying = sayingData;
        // authorInfo must be non-null here, as must memberInfo further down.
        headerImage.load(sayingData.authorInfo.userHeadUrl);
        // The avatar and the nickname both open the author's profile. This needs an interactive
        // holder with a logged-in user, or the author viewing their own saying; otherwise the tap
        // does nothing. The author's user id is logged with the click event before navigating.
        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canInteract() || isSelfAuthor()) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("userId", sayingData.authorInfo.userId);
                    WDUT.commitClickEvent("shop_back_user", params);
                    Nav.from(v.getContext()).toUri("weidianbuyer://wdb/person_profile?userId=" + sayingData.authorInfo.userId);
                }
            }
        });
        shopNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canInteract() || isSelfAuthor()) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("userId", sayingData.authorInfo.userId);
                    WDUT.commitClickEvent("shop_back_user", params);
                    Nav.from(v.getContext()).toUri("weidianbuyer://wdb/person_profile?userId=" + sayingData.authorInfo.userId);
                }
            }
        });
        // A top saying shows the tag icon beside the name, so the name's maximum width drops from
        // 200 dp to 180 dp, converted to pixels for this screen.
        if (saying.top) {
            topTagIcon.setVisibility(View.VISIBLE);
            shopNameText.setMaxWidth(AppUtil.DensityUtil.dip2px(context, 180));
        } else {
            topTagIcon.setVisibility(View.GONE);
            shopNameText.setMaxWidth(AppUtil.DensityUtil.dip2px(context, 200));
        }
        // A count above zero is passed through CommonFeedViewHolder.formatCount; zero or a
        // negative count shows the plain label instead. The favour count below follows the same
        // rule.
        if (saying.CommentNum > 0) {
            replyText.setText(CommonFeedViewHolder.formatCount(sayingData.CommentNum));
        } else {
            replyText.setText("评论");
        }

        if (saying.favourNum > 0) {
            praiseText.setText(CommonFeedViewHolder.formatCount(sayingData.favourNum));
        } else {
            praiseText.setText("赞同");
        }

        // The pressed and plain looks set here must match the ones that praise and cancelPraise
        // set, because those callbacks repaint the same three views.
        isFavoured = saying.hasFavoured;
        if (isFavoured) {
            praiseText.setTextColor(Color.parseColor("#FE5A4C"));
            praiseIcon.setImageResource(R.drawable.wdb_backuser_praise_press_icon);
            praiseLayout.setBackgroundResource(R.drawable.wdb_backuser_reply_button_press_bg);
        } else {
            praiseText.setTextColor(Color.parseColor("#646A7D"));
            praiseIcon.setImageResource(R.drawable.wdb_backuser_praise_icon);
            praiseLayout.setBackgroundResource(R.drawable.wdb_backuser_reply_button_bg);
        }
        shopNameText.setText(saying.authorInfo.userNickName);
        // Levels 0 to 3 each choose a badge drawable and make the badge visible; any other level
        // hides it.
        switch (saying.authorInfo.memberInfo.level) {
            case 0:
                memberIcon.setVisibility(View.VISIBLE);
                memberIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wdb_backuser_normal));
                break;
            case 1:
                memberIcon.setVisibility(View.VISIBLE);
                memberIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wdb_backuser_silver));
                break;
            case 2:
                memberIcon.setVisibility(View.VISIBLE);
                memberIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wdb_backuser_gold));
                break;
            case 3:
                memberIcon.setVisibility(View.VISIBLE);
                memberIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wdb_backuser_black));
                break;
            default:
                memberIcon.setVisibility(View.GONE);
                break;
        }
        timesText.setText(saying.authorInfo.userDesc);
        contentText.getShowTextView().setOpenRegionUrl(false);
        contentText.setText(saying.text, saying.isCollsped);
        // The listener writes the expand state back onto the saying, so a recycled row reopens as
        // the user left it. The saved state is handed to setText before the listener is attached.
        contentText.setOnExpandStateChangeListener(new MoreTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(boolean isCollsped) {
                SayingViewHolder.this.saying.isCollsped = isCollsped;
            }
        });
        contentText.changeCollapsed(true);

        // Tapping the text itself opens the saying's detail page, the same page that tapping the
        // whole row opens.
        contentText.getShowTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WDUT.commitClickEvent("comment_detail");
                Nav.from(context).toUri("weidianbuyer://wdb/repur_say_detail?sayingId=" + sayingData.id);
            }
        });

        // getRelativeDay returns 1 for today and 2 for yesterday; 3 and 0 both fall through to the
        // full date.
        int relativeDay = getRelativeDay(saying.createTime);
        if (relativeDay == 1) {
            dateText.setText("今天");
        } else if (relativeDay == 2) {
            dateText.setText("昨天");
        } else {
            // A new SimpleDateFormat is made on each bind; it formats in the device's default time
            // zone and locale as year, month and day joined by dots.
            dateText.setText(new SimpleDateFormat("yyyy.MM.dd").format(new Date(sayingData.createTime)));
        }

        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkLogin returns false, the click ends here and nothing else runs.
                if (!LoginUtil.checkLogin(context, handler)) {
                    return;
                }
                // The type sent with the click event is 0 when the user is the saying's author, 1
                // for any other user, and 2 when commenting is refused.
                if (canAddComment) {
                    Map<String, Object> params = new HashMap<>();
                    if (WdLogin.getInstance().getUserId().equals(saying.authorInfo.userId)) {
                        params.put("type", "0");
                    } else {
                        params.put("type", "1");
                    }
                    WDUT.commitClickEvent("shop_back_reply", params);
                    // -1 marks a comment on the saying rather than a reply. showCommentInput picks
                    // the comment prompt for any negative id, and addComment sends no reply id for
                    // any id of zero or less.
                    showCommentInput(-1, sayingData.authorInfo.userNickName);
                } else {
                    // The refusal path shows commentDisabledTip or the built-in tip, logs event
                    // type 2 and writes one log line.
                    String tip = TextUtils.isEmpty(commentDisabledTip) ? "目前只有回头客才能评论哦" : commentDisabledTip;
                    ToastUtils.show(context, tip, Toast.LENGTH_SHORT);
                    Map<String, Object> params = new HashMap<>();
                    params.put("type", "2");
                    WDUT.commitClickEvent("shop_back_reply", params);
                    SayingViewHolder.logger.i("comment_can_not");
                }
            }
        });

        // This holder shares the saying's list objects (a missing list is given an empty one), so
        // later adds and removes here change the saying's data too.
        if (null == saying.comments) {
            // A missing list is replaced on the saying itself, so the saying and this holder keep
            // pointing at the same list.
            saying.comments = new ArrayList<>();
        }
        comments = saying.comments;
        if (null == saying.favours) {
            saying.favours = new ArrayList<>();
        }
        favours = saying.favours;
        // Tapping anywhere else on the row opens the same detail page, using the sayingData
        // captured at bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WDUT.commitClickEvent("comment_detail");
                Nav.from(context).toUri("weidianbuyer://wdb/repur_say_detail?sayingId=" + sayingData.id);
            }
        });

        // The helper binds run last because each of them reads the saying field set above.
        bindDeleteButton(position);

        bindImages(saying.imgList, saying.shopId);

        bindItems(saying.recItems);

        bindFavours(favours, saying.favourNum);

        bindComments(position, comments);
    }

    /**
     * Only the author gets a visible delete button. For anyone else the listener is cleared as
     * well, so tapping a recycled row does nothing.
     */
    private void bindDeleteButton(final int position) {

        //只有自己才能删除
        if (isSelfAuthor()) {
            deleteText.setVisibility(View.VISIBLE);
            deleteText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    new AlertDialog.Builder(v.getContext()).setTitle("提示").setMessage("确认删除这条说说吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The saying is captured when the confirm button is pressed, so the
                            // callback still refers to it if this row is rebound before the
                            // response arrives.
                            final ListSayingResponse.Saying deleted = saying;
                            DeleteSayingRequest request = new DeleteSayingRequest();
                            // The numeric id is turned into text for the request.
                            request.sayingId = deleted.id + "";
                            BackUserApi service = ThorManager.getInstance().getService(BackUserApi.class);
                            service.deleteSaying(request, new ThorCallback<Boolean>() {
                                @Override
                                public void onSuccess(ThorStatus status, Boolean data) {
                                    handleResponse(status, data);
                                }

                                @Override
                                public void onFailure(ThorException exception) {
                                    // A failed request only shows the exception's description; the
                                    // row and the clear event are left alone.
                                    ToastUtils.show(context, exception.getDescription(), Toast.LENGTH_SHORT);
                                }

                                public void handleResponse(ThorStatus status, Boolean data) {
                                    // data is unboxed here, so a success response must carry a
                                    // non-null Boolean. true shows the success toast and false the
                                    // retry toast, and the click event is logged in both cases.
                                    ToastUtils.show(context, data ? "删除说说成功~" : "删除失败，请重试~", Toast.LENGTH_SHORT);
                                    WDUT.commitClickEvent("shop_back_delete", new HashMap<String, Object>());
                                    // The saying is looked up now, as rows above it may have
                                    // been removed since this row was bound. The notify call adds
                                    // the header count because adapter positions include header rows.
                                    int index = adapter.getData().indexOf(deleted);
                                    if (data && index >= 0) {
                                        adapter.getData().remove(index);
                                        adapter.notifyItemRemoved(index + adapter.getHeaderLayoutCount());
                                    }
                                    // The clear event is posted with the saying's id whether or
                                    // not the server reported success.
                                    BackUserWriteDataEvent event = new BackUserWriteDataEvent();
                                    event.sayId = deleted.id;
                                    WDMessager.getInstance().post("backuser_write_data_clear", event);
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
            // Clearing the listener as well as hiding the button keeps a reused row from acting on
            // an earlier author's delete.
            deleteText.setVisibility(View.GONE);
            deleteText.setOnClickListener(null);
        }
    }

    /**
     * With images, the nine-grid shows them and the add-image link is hidden. Without images, the
     * grid is hidden and only the author sees the link, which opens the edit page with this saying
     * and the shop id.
     */
    private void bindImages(final List<String> imageUrlList, final String shopId) {
        if (null != imageUrlList && !imageUrlList.isEmpty()) {
            addImgText.setOnClickListener(null);
            addImgText.setVisibility(View.GONE);

            nineGrid.setVisibility(View.VISIBLE);
            // A new adapter is built on every bind so that its callbacks close over this bind's
            // URL list.
            NineImgAdapter nineImgAdapter = new NineImgAdapter<String>() {
                public void loadImage(Context context, WdImageView imageView, String url) {
                    imageView.load(url);
                }

                public void openImage(Context context, WdImageView imageView, int position, String url) {
                    WDUT.commitClickEvent("shop_back_pic");
                    // The URLs are copied into an ArrayList because Bundle.putStringArrayList
                    // accepts only that type; the viewer opens at the tapped position.
                    ArrayList<String> netImagesUrl = new ArrayList<>();
                    netImagesUrl.addAll(imageUrlList);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("listUrl", netImagesUrl);
                    bundle.putInt("position", position);
                    WDBRoute.commentImage(SayingViewHolder.this.context, bundle);
                }

                // defineImg and ItemClick are the grid adapter's hooks; they forward to loadImage
                // and openImage.
                @Override
                public void defineImg(Context context, WdImageView imageView, String url) {
                    loadImage(context, imageView, url);
                }

                @Override
                public void ItemClick(Context context, WdImageView imageView, int position, String url) {
                    openImage(context, imageView, position, url);
                }
            };
            nineGrid.setAdapter(nineImgAdapter);
            nineGrid.setImgData(imageUrlList);
        } else {
            if (isSelfAuthor()) {
                addImgText.setVisibility(View.VISIBLE);
                addImgText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WDUT.commitClickEvent("shop_back_add_pic");
                        Bundle bundle = new Bundle();
                        // The whole saying goes into the bundle through putSerializable, so Saying
                        // is a Serializable type.
                        bundle.putSerializable("saying_model", saying);
                        bundle.putString("shopId", shopId);
                        WDBRoute.backUserEdit(context, bundle);
                    }
                });
            } else {
                // Non-authors with no images see neither the grid nor the link.
                addImgText.setVisibility(View.GONE);
                addImgText.setOnClickListener(null);
            }

            nineGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the fixed slots with the recommended items in order, and hides the whole section when
     * there are none. Example with 3 items: slots 0 to 2 show items, and slots 3 and 4 stay
     * visible but blank with no click action. Items beyond itemCount are not shown.
     */
    private void bindItems(final List<BackBuyListResponse.Item> recommends) {
        //推荐
        if (null != recommends && 0 != recommends.size()) {
            recLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < itemViews.size(); i++) {

                if (i < recommends.size()) {
                    View slotView = itemViews.get(i);
                    final BackBuyListResponse.Item item = recommends.get(i);
                    // A null entry hides its slot; later items keep their own slot index, so
                    // nothing shifts left.
                    if (null == item) {
                        slotView.setVisibility(View.GONE);
                    } else {
                        slotView.setVisibility(View.VISIBLE);
                        WdImageView itemImg = slotView.findViewById(R.id.item_img);
                        TextView itemPrice = slotView.findViewById(R.id.item_price);
                        View layer = slotView.findViewById(R.id.over_layer);
                        // The overlay is reset first so that a reused slot does not keep it from
                        // an earlier invalid item.
                        layer.setVisibility(View.GONE);
                        itemImg.load(item.itemMainPic);
                        // An invalid item is shown only to the author, disabled, with its invalid
                        // text and the overlay; other users see the slot hidden. In both cases the
                        // image gets no click action.
                        if (item.isInvalid()) {
                            //商品已下架显示可能自己看见
                            if (isSelfAuthor()) {
                                itemImg.setEnabled(false);
                                itemPrice.setText(item.getInvalidText());
                                slotView.setVisibility(View.VISIBLE);
                                layer.setVisibility(View.VISIBLE);
                            } else {
                                layer.setVisibility(View.GONE);
                                slotView.setVisibility(View.GONE);
                            }
                            itemImg.setOnClickListener(null);
                        } else {
                            // The id is copied to a final local so the click listener keeps this
                            // item's id after the loop moves on.
                            final String itemId = item.itemId;
                            // A slot that showed an invalid item to its author was disabled.
                            itemImg.setEnabled(true);
                            // The price is shown with the currency sign before the formatted value
                            // from getItemPriceFormat.
                            itemPrice.setText("￥" + item.getItemPriceFormat());
                            itemImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NullMap params = new NullMap();
                                    params.put("itemId", itemId);
                                    // The shop id is read from the saying bound at tap time, while
                                    // the item id is fixed at bind.
                                    params.put("shopId", saying.shopId);
                                    WDUT.commitClickEvent("shop_back_item", params);
                                    Map<String, String> extras = new HashMap<>();
                                    extras.put("product_id", itemId);
                                    WDBRoute.goodsDetail(context, extras);
                                }
                            });
                        }
                    }
                } else {
                    View slotView = itemViews.get(i);
                    slotView.setVisibility(View.VISIBLE);
                    WdImageView itemImg = slotView.findViewById(R.id.item_img);
                    TextView itemPrice = slotView.findViewById(R.id.item_price);
                    View layer = slotView.findViewById(R.id.over_layer);
                    // Blank slots have their image, price, overlay and click action reset, so
                    // nothing from an earlier bind remains.
                    itemImg.load("");
                    itemPrice.setText("");
                    layer.setVisibility(View.GONE);
                    itemImg.setOnClickListener(null);
                }
            }
        } else {
            recLayout.setVisibility(View.GONE);
        }
    }

    /**
     * favourCount is reloaded from favourNum on each bind. A click first checks login, then
     * canAddFavour (false ends the click silently), then isFavoured to choose between cancel and
     * add. The event type is 1 for cancel and 0 for add.
     */
    private void bindFavours(final List<BackUserFavourInfo> favours, int favourNum) {
        favourLayout.setPraises(favours, favourNum);
        favourCount = favourNum;
        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtil.checkLogin(context, handler)) {
                    return;
                }
                if (!canAddFavour) {
                    return;
                }
                if (isFavoured) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("type", "1");
                    WDUT.commitClickEvent("shop_back_zan", params);
                    cancelPraise(favours);
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("type", "0");
                    WDUT.commitClickEvent("shop_back_zan", params);
                    praise(favours);
                }
            }
        });
    }

    //点赞
    private void praise(final List<BackUserFavourInfo> favours) {
        // Sends an add-favour request for the bound saying. On success the button gets the pressed
        // look, the count rises by one, the returned favour goes to the head of the list, and the
        // saying's fields are updated to match. Example: favourCount 4 becomes 5, and the label
        // shows formatCount(5).
        BackUserPraiseRequest request = new BackUserPraiseRequest();
        request.sayingId = saying.id;
        BackUserApi service = ThorManager.getInstance().getService(BackUserApi.class);
        service.addFavour(request, new ThorCallback<BackUserPraiseResponse>() {
            @Override
            public void onSuccess(ThorStatus status, BackUserPraiseResponse data) {
                handleResponse(status, data);
            }

            @Override
            public void onFailure(ThorException exception) {
                // Code 8006 only sets the pressed look and the flag; the count, the list and the
                // saying's fields stay as they were. Any other failure shows the exception's
                // description when it has one.
                if (exception.getCode() == 8006) {
                    isFavoured = true;
                    praiseText.setTextColor(Color.parseColor("#FE5A4C"));
                    praiseIcon.setImageResource(R.drawable.wdb_backuser_praise_press_icon);
                    praiseLayout.setBackgroundResource(R.drawable.wdb_backuser_reply_button_press_bg);
                } else if (!TextUtils.isEmpty(exception.getDescription())) {
                    ToastUtils.show(context, exception.getDescription());
                }
            }

            public void handleResponse(ThorStatus status, BackUserPraiseResponse response) {
                praiseText.setTextColor(Color.parseColor("#FE5A4C"));
                praiseIcon.setImageResource(R.drawable.wdb_backuser_praise_press_icon);
                praiseLayout.setBackgroundResource(R.drawable.wdb_backuser_reply_button_press_bg);
                favourCount++;
                praiseText.setText(CommonFeedViewHolder.formatCount(favourCount));
                isFavoured = true;
                // favours is the saying's own list from bind, so this insert also changes
                // saying.favours.
                favours.add(0, response.favour);
                favourLayout.setPraises(favours, favourCount);
                saying.hasFavoured = isFavoured;
                saying.favourNum = favourCount;
            }
        });
    }

    //取消赞
    private void cancelPraise(final List<BackUserFavourInfo> favours) {
        // Mirrors praise for removing a favour. Example: favourCount 1 becomes 0, which is not
        // above zero, so the label goes back to the plain text instead of showing 0.
        BackUserPraiseRequest request = new BackUserPraiseRequest();
        request.sayingId = saying.id;
        BackUserApi service = ThorManager.getInstance().getService(BackUserApi.class);
        service.cancelFavour(request, new ThorCallback<BackUserCancelPraiseResponse>() {
            @Override
            public void onSuccess(ThorStatus status, BackUserCancelPraiseResponse data) {
                handleResponse(status, data);
            }

            @Override
            public void onFailure(ThorException exception) {
                if (!TextUtils.isEmpty(exception.getDescription())) {
                    ToastUtils.show(context, exception.getDescription());
                }
            }

            public void handleResponse(ThorStatus status, BackUserCancelPraiseResponse response) {
                praiseText.setTextColor(Color.parseColor("#646A7D"));
                praiseIcon.setImageResource(R.drawable.wdb_backuser_praise_icon);
                praiseLayout.setBackgroundResource(R.drawable.wdb_backuser_reply_button_bg);
                favourCount--;
                if (favourCount <= 0) {
                    praiseText.setText("赞同");
                } else {
                    praiseText.setText(CommonFeedViewHolder.formatCount(favourCount));
                }
                isFavoured = false;
                // Removes only the first favour whose author id, as text, equals the logged-in
                // user id. The break ends the loop right after the remove, before the iterator is
                // used again.
                for (BackUserFavourInfo favour : favours) {
                    if (WdLogin.getInstance().getUserId().equals(favour.authorInfo.userId + "")) {
                        favours.remove(favour);
                        break;
                    }
                }
                // The layout is redrawn from the same list and count that are then written back to
                // the saying.
                favourLayout.setPraises(favours, favourCount);
                saying.hasFavoured = isFavoured;
                saying.favourNum = favourCount;
            }
        });
    }

    /**
     * The reply listener ignores taps from logged-out users and taps on the user's own comments.
     * Otherwise it follows the same permission check, tip and event types as the reply button.
     */
    private void bindComments(final int position, final List<BackUserCommentInfo> comments) {
        commentLayout.setData(comments);
        commentLayout.setOnReplyListener(new CommentLayout.CommentReplyListener() {
            @Override
            public void onReply(String toUserId, long commentId, String nickName) {
                if (WdLogin.getInstance().isLogin() && !WdLogin.getInstance().getUserId().equals(toUserId + "")) {
                    if (canAddComment) {
                        // The target comment's id puts the dialog into reply mode, with that
                        // user's nickname in the prompt.
                        showCommentInput(commentId, nickName);
                        Map<String, Object> params = new HashMap<>();
                        if(WdLogin.getInstance().getUserId().equals(saying.authorInfo.userId)) {
                            params.put("type", "0");
                        }else {
                            params.put("type", "1");
                        }
                        WDUT.commitClickEvent("shop_back_reply", params);
                    } else {
                        String tip = TextUtils.isEmpty(commentDisabledTip) ? "目前只有回头客才能回复哦" : commentDisabledTip;
                        ToastUtils.show(SayingViewHolder.this.context, tip, Toast.LENGTH_SHORT);
                        Map<String, Object> params = new HashMap<>();
                        params.put("type", "2");
                        WDUT.commitClickEvent("shop_back_reply", params);
                        SayingViewHolder.logger.i("comment_can_not");
                    }
                }
            }

            @Override
            public void onContentClick() {
                // Reads saying at tap time, unlike the row click, which uses the sayingData
                // captured at bind.
                Nav.from(context).toUri("weidianbuyer://wdb/repur_say_detail?sayingId=" + saying.id);
            }

            @Override
            public void onDelete(boolean canDelete, final long commentId, final View view) {
                DeleteConfirmHelper.showCopyDeleteMenu(SayingViewHolder.this.context, view, canDelete, new DeleteConfirmHelper.DeleteListener() {
                    @Override
                    public void onDelete() {
                        // The view, the list and the count are updated before the delete request
                        // is sent. A failed request puts the comments and the count back.
                        WDUT.commitClickEvent("comment_delete");
                        // commented fixes the saying at tap time, and kept is a copy made before
                        // anything is removed, so the failure path can refill the same list.
                        final ListSayingResponse.Saying commented = saying;
                        final List<BackUserCommentInfo> kept = new ArrayList<>(commented.comments);
                        // The tapped comment view is removed directly. The list entry with the
                        // same id is removed next, and the break stops the loop right after the
                        // removal.
                        commentLayout.removeView(view);
                        commentLayout.requestLayout();
                        for (BackUserCommentInfo commentInfo : SayingViewHolder.this.comments) {
                            if (commentInfo.id == commentId) {
                                SayingViewHolder.this.comments.remove(commentInfo);
                                break;
                            }
                        }
                        // Example: CommentNum 1 becomes 0, so the label goes back to the plain
                        // text and the whole comment block is hidden.
                        saying.CommentNum--;
                        if (saying.CommentNum > 0) {
                            replyText.setText(CommonFeedViewHolder.formatCount(saying.CommentNum));
                        } else {
                            replyText.setText("评论");
                            commentLayout.setVisibility(View.GONE);
                        }

                        BackUserCancelCommentRequest request = new BackUserCancelCommentRequest();
                        request.commentId = commentId;
                        BackUserApi service = ThorManager.getInstance().getService(BackUserApi.class);
                        service.deleteComment(request, new ThorCallback<BackUserCancelCommentResponse>() {

                            @Override
                            public void onSuccess(ThorStatus status, BackUserCancelCommentResponse data) {
                                handleResponse(status, data);
                            }

                            @Override
                            public void onFailure(ThorException exception) {
                                // The saved entries go back into the same list object. A full
                                // redraw then rebinds whichever row shows the saying, which resets
                                // the label and the comment block.
                                commented.comments.clear();
                                commented.comments.addAll(kept);
                                commented.CommentNum++;
                                adapter.notifyDataSetChanged();
                            }

                            // Nothing more is done on success, because the view and the data were
                            // already changed.
                            public void handleResponse(ThorStatus status, BackUserCancelCommentResponse response) {
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * With no pending text, the prompt is the comment hint for a negative commentId or a reply
     * hint with the nickname. With pending text, that text is passed instead and the boolean
     * argument becomes false. onDismiss saves whatever is in the box so the next open can bring it
     * back.
     */
    private void showCommentInput(final long commentId, String nickName) {
        CommentInputDialog.getInstance().showCommentDialog(context, TextUtils.isEmpty(pendingCommentText) ? (commentId < 0 ? "请输入评论内容: " : "回复" + nickName + ":") : pendingCommentText, TextUtils.isEmpty(pendingCommentText), new CommentInputDialog.CommentListener() {
            @Override
            public void onSend(String content) {
                // Reads saying when Send is pressed, so the comment goes to the saying bound at
                // that moment.
                addComment(SayingViewHolder.this.saying.id, commentId, content);
            }

            @Override
            public void onDismiss(String currentInput) {
                pendingCommentText = currentInput;
            }
        });

    }

    /**
     * A replyId of zero or less sends a null reply id. That also picks the comment toast over the
     * reply toast on success.
     */
    private void addComment(long sayingId, long replyId, String content) {
        final BackUserAddCommentRequest request = new BackUserAddCommentRequest();
        request.content = content;
        request.sayingId = sayingId;
        if (replyId > 0) {
            request.replyId = replyId;
        } else {
            request.replyId = null;
        }
        BackUserApi service = ThorManager.getInstance().getService(BackUserApi.class);
        service.addComment(request, new ThorCallback<BackUserAddCommentResponse>() {
            @Override
            public void onSuccess(ThorStatus status, BackUserAddCommentResponse data) {
                handleResponse(status, data);
            }

            @Override
            public void onFailure(ThorException exception) {
                if (TextUtils.isEmpty(exception.getDescription())) {
                    ToastUtils.show(context, "评论失败", Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.show(context, exception.getDescription(), Toast.LENGTH_SHORT);
                }
            }

            public void handleResponse(ThorStatus status, BackUserAddCommentResponse response) {
                // comments is the saying's own list, so the new entry joins saying.comments too.
                // The layout is made visible again, since deleting the last comment had hidden it.
                comments.add(response.comment);
                commentLayout.setData(comments);
                commentLayout.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                // The pending text is cleared only on this success path.
                pendingCommentText = "";
                saying.CommentNum++;
                replyText.setText(CommonFeedViewHolder.formatCount(saying.CommentNum));
                if (request.replyId == null) {
                    ToastUtils.show(context, "评论成功", Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.show(context, "回复成功", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Uses DateUtils.isToday on the time shifted by one day: adding a day tests for yesterday (2),
     * subtracting a day tests for tomorrow (3), and 0 covers everything else. Example: a
     * createTime at 23:00 yesterday plus one day lands at 23:00 today, so isToday is true and 2 is
     * returned.
     */
    public int getRelativeDay(long timeStamp) {
        if (DateUtils.isToday(timeStamp)) {
            return 1;
        }
        if (DateUtils.isToday(timeStamp + DateUtils.DAY_IN_MILLIS)) {
            return 2;
        }
        if (DateUtils.isToday(timeStamp - DateUtils.DAY_IN_MILLIS)) {
            return 3;
        }
        return 0;
    }
}
