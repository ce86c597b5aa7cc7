/*
 * Builds the header of a saying's detail screen. setData takes one BackUserDetailResponse and
 * fills the author row, date label, image grid, up to five recommended goods and the shop card,
 * then wires the click handlers. The stored response is shared state that every later click reads,
 * so setData must run before any listener fires. Ownership is decided by comparing the logged-in
 * user id with the saying's author id. The author gets an add-image link, a delete control, and
 * sees invalid goods dimmed. Deleting goes through a confirm dialog, then a remote call, then the
 * registered listener and a posted message.
 */
package com.jalnelix.android.wdb.backuser.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.BackBuyListResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserDetailResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserFavourInfo;
import com.jalnelix.android.wdb.backuser.bean.DeleteSayingRequest;
import com.jalnelix.android.wdb.backuser.event.BackUserWriteDataEvent;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDNineImgView;
import com.jalnelix.android.wdb.business.ui.adapter.NineImgAdapter;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BackUserApi;

public class BackUserDetailHeadView extends LinearLayout {
    /**
     * Constructor context, used for inflation and for the route calls in the image and goods
     * handlers.
     */
    private Context context;

    private TextView nameText;
    private TextView memberBadge;
    private TextView timesText;
    private TextView dateText;
    private TextView addImgText;
    private TextView deleteText;
    private TextView contentText;
    private View recLayout;
    private WdImageView headerImage;
    private PraiseLayout praiseLayout;
    private WDNineImgView nineImgView;
    private ImageView topTagIcon;

    /**
     * Number of recommended-goods slots. It must equal the length of itemIds, because setData
     * indexes itemIds from 0 to itemCount - 1.
     */
    private final int itemCount = 5;
    /**
     * Slot views collected in setData. setRecItems reads them by index, so they must be collected
     * before it runs.
     */
    private List<View> itemViews = new ArrayList<>(itemCount);
    private int[] itemIds = new int[]{
            R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5
    };

    private WdImageView shopLogo;
    private CollectShopButton collectButton;
    private TextView shopNameText;
    private TextView shopDescText;

    /**
     * Called after a confirmed delete succeeds, without a null check, so it must be set before the
     * user can delete.
     */
    private OnSayingDeleteListener deleteListener;
    private BackUserDetailResponse response;

    /**
     * Copied from the response in setData and read only by isShopOwnerLoggedIn.
     */
    private boolean shopOwner;

    public BackUserDetailHeadView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BackUserDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BackUserDetailHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the layout into this view and caches the child views; no data is bound until
     * setData.
     */
    private void initViews() {
        inflate(context, R.layout.wdb_backuser_detail_headview, this);
        nameText = findViewById(R.id.tv_member_name);
        memberBadge = findViewById(R.id.tv_member);
        timesText = findViewById(R.id.tv_times);
        dateText = findViewById(R.id.tv_date);
        addImgText = findViewById(R.id.tv_add_img);
        deleteText = findViewById(R.id.tv_delete);
        contentText = findViewById(R.id.tv_content);
        recLayout = findViewById(R.id.rec_layout);
        headerImage = findViewById(R.id.img_header);
        praiseLayout = findViewById(R.id.praise_layout);
        nineImgView = findViewById(R.id.img_nine_grid);
        topTagIcon = findViewById(R.id.good_select_tag_icon);
        headerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile opens only for the saying's author, or for a logged-in viewer when
                // the response sets shopOwner; other taps do nothing. The check reads response, so
                // setData must have run.
                if (isShopOwnerLoggedIn() || isOwner()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("userId", response.saying.authorInfo.userId);
                    WDUT.commitClickEvent("shop_back_user", params);
                    // The author id is appended to the query as it is, with no encoding.
                    Nav.from(v.getContext()).toUri("weidianbuyer://wdb/person_profile?userId=" + response.saying.authorInfo.userId);
                }
            }
        });

        shopLogo = findViewById(R.id.img_shop_logo);
        collectButton = findViewById(R.id.btn_collect);
        shopNameText = findViewById(R.id.tv_shop_name);
        shopDescText = findViewById(R.id.tv_backuser);
    }

    /**
     * Order matters here: slot views are collected before setRecItems indexes them, and the delete
     * button is bound last. authorInfo, memberInfo and shopInfo must be non-null.
     */
    public void setData(final BackUserDetailResponse response) {
        this.response = response;
        this.shopOwner = response.shopOwner;
        headerImage.load(response.saying.authorInfo.userHeadUrl);
        nameText.setText(response.saying.authorInfo.userNickName);
        timesText.setText(response.saying.authorInfo.userDesc);
        contentText.setText(response.saying.text);

        // With createTime 24 hours before now, adding a day lands on today, so the type is 2 and
        // the label reads yesterday. Types 3 and 0 both fall through to the formatted date.
        int dateType = getDateType(response.saying.createTime);
        if (dateType == 1) {
            dateText.setText("今天");
        } else if (dateType == 2) {
            dateText.setText("昨天");
        } else {
            // Uses the device's default locale and time zone, so a saying from several days ago
            // shows as year.month.day in local time.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
            dateText.setText(dateFormat.format(new Date(response.saying.createTime)));
        }

        if (this.response.saying.top) {
            topTagIcon.setVisibility(View.VISIBLE);
            // The pinned icon sits beside the name, so the name gets 20 dp less width than it does
            // without the icon.
            nameText.setMaxWidth(AppUtil.DensityUtil.dip2px(getContext(), 180));
        } else {
            topTagIcon.setVisibility(View.GONE);
            nameText.setMaxWidth(AppUtil.DensityUtil.dip2px(getContext(), 200));
        }

        for (int i = 0; i < itemCount; i++) {
            itemViews.add(findViewById(itemIds[i]));
        }

        setMemberBadge(response.saying.authorInfo.memberInfo.level);
        setImages(response.saying.imgList, response.saying.shopId);
        setRecItems(response.saying.recItems);

        shopLogo.load(this.response.shopInfo.shopLogo);
        shopNameText.setText(this.response.shopInfo.shopName);
        shopDescText.setText(this.response.shopInfo.shopDesc);
        // Binds the button to this shop before the callback and the follow state are set.
        collectButton.setShopId(this.response.shopInfo.shopId);
        shopLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("shop_id", response.shopInfo.shopId);
                WDBRoute.shopDetail(v.getContext(), params);
            }
        });
        collectButton.setCallback(new CollectShopButton.ShopActionCallback() {
            @Override
            public void onFollowChanged(boolean isFollow) {
                Map<String, String> params = new HashMap<>();
                // The type is "0" after following and "1" after unfollowing; entering the shop
                // below reports "2" under the same event name.
                params.put("type", isFollow ? "0" : "1");
                WDUT.commitClickEvent("shop_back_collect", params);
            }

            @Override
            public void onShopEntered() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "2");
                WDUT.commitClickEvent("shop_back_collect", params);
            }
        });
        collectButton.setFollow(this.response.shopInfo.hasFavorite);
        // The collect button is hidden whenever the response marks the viewer as the shop owner.
        if (this.response.shopOwner) {
            collectButton.setVisibility(View.GONE);
        } else {
            collectButton.setVisibility(View.VISIBLE);
        }
        // Runs last so it can read the stored response to test ownership.
        bindDeleteButton();
    }

    public void setFavourList(List<BackUserFavourInfo> list, int backuserFavourCount) {
        praiseLayout.setPraises(list, backuserFavourCount);
    }

    /**
     * Levels 0 to 3 each show their own badge drawable; any other level, negative ones included,
     * hides the badge and clears its text.
     */
    private void setMemberBadge(int level) {
        switch (level) {
            case 0:
                memberBadge.setVisibility(VISIBLE);
                memberBadge.setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_backuser_normal));
                break;
            case 1:
                memberBadge.setVisibility(VISIBLE);
                memberBadge.setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_backuser_silver));
                break;
            case 2:
                memberBadge.setVisibility(VISIBLE);
                memberBadge.setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_backuser_gold));
                break;
            case 3:
                memberBadge.setVisibility(VISIBLE);
                memberBadge.setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_backuser_black));
                break;

            default:
                memberBadge.setVisibility(GONE);
                memberBadge.setText("");
                break;
        }
    }

    /**
     * An empty or null list hides the grid and offers the author an add link that opens the edit
     * screen. A non-empty list hides that link and fills the grid.
     */
    private void setImages(final List<String> imgs, final String shopId) {
        if (imgs == null || imgs.isEmpty()) {
            if (isOwner()) {
                addImgText.setVisibility(VISIBLE);
                addImgText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //检测到用户新增图片
                        WDUT.commitClickEvent("shop_back_add_pic");
                        Bundle bundle = new Bundle();
                        // Passes the whole saying, together with the shop id, to the edit screen.
                        bundle.putSerializable("saying_model", response.saying);
                        bundle.putString("shopId", shopId);
                        WDBRoute.backUserEdit(context, bundle);
                    }
                });
            } else {
                addImgText.setVisibility(GONE);
                addImgText.setOnClickListener(null);
            }
            nineImgView.setVisibility(GONE);
            return;
        }
        // Clears and hides the add link in case an earlier setData with no images had shown it.
        addImgText.setOnClickListener(null);
        addImgText.setVisibility(GONE);

        nineImgView.setVisibility(VISIBLE);
        NineImgAdapter<String> adapter = new NineImgAdapter<String>() {
            @Override
            public void ItemClick(Context context, WdImageView imageView, int position, String item) {
                openImage(context, imageView, position, item);
            }

            @Override
            public void defineImg(Context context, WdImageView imageView, String item) {
                loadImage(context, imageView, item);
            }

            public void loadImage(Context context, WdImageView imageView, String item) {
                imageView.load(item);
            }

            public void openImage(Context context, WdImageView imageView, int position, String item) {
                //查看用户上传的图片数据
                WDUT.commitClickEvent("shop_back_pic");
                ArrayList<String> list = new ArrayList<>();
                // Copies the list because the bundle needs an ArrayList. The viewer gets every
                // image plus the tapped position, for example 2 for the third thumbnail.
                list.addAll(imgs);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("listUrl", list);
                bundle.putInt("position", position);
                WDBRoute.commentImage(BackUserDetailHeadView.this.context, bundle);
            }
        };
        nineImgView.setAdapter(adapter);
        nineImgView.setImgData(imgs);
    }

    /**
     * A null entry hides its slot, and so does a slot past the end of the list. Invalid items are
     * shown dimmed with an overlay only to the author and hidden for everyone else; either way they
     * are not clickable. Valid items open goods detail.
     */
    private void setRecItems(final List<BackBuyListResponse.Item> items) {
        if (items == null || items.size() == 0) {
            recLayout.setVisibility(GONE);
            return;
        }
        recLayout.setVisibility(VISIBLE);

        for (int i = 0; i < itemCount; i++) {
            View itemLayout = itemViews.get(i);
            // With three items, slots 0 to 2 take them and slots 3 and 4 get null, so they are
            // hidden.
            final BackBuyListResponse.Item item = i < items.size() ? items.get(i) : null;

            if (item == null) {
                itemLayout.setVisibility(GONE);
                continue;
            }
            itemLayout.setVisibility(VISIBLE);

            WdImageView imageView = itemLayout.findViewById(R.id.item_img);
            TextView priceText = itemLayout.findViewById(R.id.item_price);
            View overLayer = itemLayout.findViewById(R.id.over_layer);
            // Resets the overlay on every pass because the same slot views are rebound on each
            // setData.
            overLayer.setVisibility(GONE);

            imageView.load(item.itemMainPic);
            if (item.isInvalid()) {
                if (isOwner()) {
                    // Disables the image and replaces the price with the invalid-item text; the
                    // overlay is then shown on top.
                    imageView.setEnabled(false);
                    priceText.setText(item.getInvalidText());
                    itemLayout.setVisibility(VISIBLE);

                    overLayer.setVisibility(VISIBLE);
                } else {
                    overLayer.setVisibility(GONE);
                    itemLayout.setVisibility(GONE);
                }
                // Removes any listener bound while this slot last held a valid item, so invalid
                // items never open detail.
                imageView.setOnClickListener(null);
            } else {
                //转到详情页
                final String itemId = item.itemId;
                // Prefixes the formatted price with the yuan sign.
                priceText.setText("￥" + item.getItemPriceFormat());
                // Re-enables the image, which an earlier invalid item may have disabled.
                imageView.setEnabled(true);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        params.put("product_id", itemId);
                        WDBRoute.goodsDetail(context, params);
                    }
                });
            }
        }
    }

    /**
     * Only the author sees the delete control. For other viewers it is hidden and its listener
     * removed, so an earlier binding cannot remain.
     */
    private void bindDeleteButton() {
        if (isOwner()) {
            deleteText.setVisibility(VISIBLE);
            deleteText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AlertDialog dialog = new AlertDialog.Builder(v.getContext())
                            .setTitle("提示")
                            .setMessage("确认删除这条说说吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closes the dialog before the request starts. The request
                                    // runs without any progress indication.
                                    dialog.dismiss();
                                    final DeleteSayingRequest request = new DeleteSayingRequest();
                                    // The saying id is sent to the server as its decimal string.
                                    request.sayingId = response.saying.id + "";
                                    ThorManager.getInstance().getService(BackUserApi.class).deleteSaying(request,
                                            new ThorCallback<Boolean>() {
                                                @Override
                                                public void onSuccess(ThorStatus status, Boolean successful) {
                                                    handleDeleteResult(status, successful);
                                                }

                                                private void handleDeleteResult(ThorStatus status, Boolean successful) {
                                                    // Only a true result notifies the listener and posts
                                                    // the message; a false result changes nothing.
                                                    if (successful) {
                                                        //检测到用户删除口水
                                                        WDUT.commitClickEvent("shop_back_delete");

                                                        // 删除成功
                                                        deleteListener.onSayingDeleted();
                                                        BackUserWriteDataEvent event = new BackUserWriteDataEvent();
                                                        event.sayId = response.saying.id;
                                                        // The payload carries only sayId; its other fields
                                                        // stay unset.
                                                        WDMessager.getInstance().post("backuser_write_data_clear", event);
                                                    }
                                                }

                                                // A failed request is ignored, and the dialog is
                                                // already closed by this point.
                                                @Override
                                                public void onFailure(ThorException e) {
                                                }
                                            });

                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();

                    dialog.show();
                }
            });
        } else {
            deleteText.setVisibility(GONE);
            deleteText.setOnClickListener(null);
        }
    }

    /**
     * Returns false when the user is logged out or has an empty id. Otherwise it compares the user
     * id with the saying's author id, which requires response to be set.
     */
    private boolean isOwner() {
        return WdLogin.getInstance().isLogin() && !TextUtils.isEmpty(WdLogin.getInstance().getUserId())
                && WdLogin.getInstance().getUserId().equals(response.saying.authorInfo.userId);
    }

    /**
     * True only when the response flagged shopOwner and a user is currently logged in.
     */
    private boolean isShopOwnerLoggedIn() {
        return shopOwner && WdLogin.getInstance().isLogin();
    }

    /**
     * 判断是否是今天或是昨天
     *
     * @param date 要判断的日期（单位：毫秒）
     */
    public int getDateType(long date) {
        // Returns 1 for today, 2 for yesterday, 3 for tomorrow and 0 otherwise, using calendar
        // days in the device's time zone.
        if (DateUtils.isToday(date)) {
            return 1;
        } else if (DateUtils.isToday(date + DateUtils.DAY_IN_MILLIS)) {
            return 2;
        } else if (DateUtils.isToday(date - DateUtils.DAY_IN_MILLIS)) {
            return 3;
        }
        return 0;
    }

    /**
     * Must be called before a delete can succeed, because the callback is used without a null
     * check.
     */
    public void setOnSayingDeleteListener(OnSayingDeleteListener listener) {
        deleteListener = listener;
    }

    public interface OnSayingDeleteListener {
        void onSayingDeleted();
    }
}
