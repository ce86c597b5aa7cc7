/*
 * Builds the screen where a buyer writes a new text-and-picture saying for a shop, or, when an
 * existing saying arrives in the intent, adds pictures and items to it with its text locked.
 * onCreate resolves the shop id and then wires the views, fetches the shop's info and bought
 * items, and pre-fills the text in edit mode. The comment button checks the text and may offer the
 * image picker; submit uploads any picked images, and sendSaying then sends an add or an edit
 * request. On success, finishWithShare posts refresh events and routes onward. ImageAdapter keeps
 * the picked images plus an add-icon cell in a three-column grid, and the overrides at the end
 * forward lifecycle calls to pluginPresenter and ActivityStore.
 */
package com.jalnelix.android.wdb.backuser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvolin.qualator.buyer.upload.WDBUploadAgent;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.media.CreativeFacade;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.backuser.bean.AddSayingResponse;
import com.jalnelix.android.wdb.backuser.bean.BackBuyListRequest;
import com.jalnelix.android.wdb.backuser.bean.BackBuyListResponse;
import com.jalnelix.android.wdb.backuser.bean.EditSayingRequest;
import com.jalnelix.android.wdb.backuser.bean.ListSayingResponse;
import com.jalnelix.android.wdb.backuser.bean.WriteSayingRequest;
import com.jalnelix.android.wdb.backuser.event.BackUserWriteDataEvent;
import com.jalnelix.android.wdb.backuser.view.BackUserRecommendView;
import com.jalnelix.android.wdb.backuser.view.RecommendPopWindow;
import com.jalnelix.android.wdb.business.common.base.BaseRecyclerViewAdapter;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.android.lib.navcpt.NavAuth;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BackUserApi;
import unnamed.CommonFeedViewHolder;
import unnamed.RecFeedViewHolder;

/**
 * Implements OnTouchListener only for the saying input box, so that box can scroll its own text
 * while sitting inside a scrolling parent.
 */
@NavAuth
public class BackUserEditActivity extends DefaultActivity implements View.OnTouchListener {
    /**
     * Required: taken from the route params first, then from the "shopId" intent extra; onCreate
     * finishes the activity when both are empty.
     */
    private String                      shopId;
    private RecyclerView                recyclerView;
    /**
     * Three columns, with vertical scrolling switched off in bindListeners, so the image grid
     * never scrolls on its own.
     */
    private GridLayoutManager           layoutManager;
    /**
     * Shown when submit starts and dismissed on upload failure and on every failure or response of
     * the add and edit requests.
     */
    private RecFeedViewHolder           loadingDialog;
    private TextView                    descView;
    private TextView                    toSelectItemView;
    private TextView                    toSelectItemNoImgView;
    private TextView                    selectDescView;
    /**
     * The saying from the "saying_model" extra; a non-null value is what turns on editMode.
     */
    private ListSayingResponse.Saying   saying;
    private View                        selectItemLayout;
    private ImageView                   backView;
    private boolean                     editMode;
    private EditText                    sayingEdit;
    private TextView                    limitView;
    private TextView                    shopNameView;
    private TextView                    buyCountView;
    private WdImageView                 shopLogoView;
    private FrameLayout                 selImgLayout;
    /**
     * The five thumbnail slots for chosen items, filled in order by showSelectedItems, which reads
     * indexes 0 to 4, so the list must hold exactly five views.
     */
    private List<WdImageView>           imageViews     = new ArrayList<>();
    /**
     * Items whose ids are sent with the request; set by showSelectedItems and replaced by the pop
     * window's selection.
     */
    private List<BackBuyListResponse.Item> selectedItems;
    private TextView                    commentView;
    private ImageAdapter                adapter;
    /**
     * Local paths of picked images: rebuilt by addImages, overwritten from the adapter in submit,
     * and sent as-is in the refresh event by finishWithShare.
     */
    private List<String>                imagePaths     = new ArrayList<>();
    /**
     * Filled only from a successful addSaying response, so in edit mode it keeps its default of 0
     * when passed on.
     */
    private long     sayId;

    /**
     * Created as a field so it already exists when attachBaseContext runs, which happens before
     * onCreate.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    /**
     * One shared add-icon cell; getImagePaths skips it through isAddImageIcon, and remove looks
     * for that flag to put it back.
     */
    public static final ImageSelectBean ADD_IMAGE_BEAN = new ImageSelectBean(true, "res:///" + R.drawable.wdb_backuser_icon_add_image);
    /**
     * Placeholder shown while no image is picked; tapping it opens the picker. addImages and
     * remove swap it with recyclerView.
     */
    private LinearLayout recyclerImgLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate, so the presenter's setup comes before any base-class
        // creation work.
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_backuser_edit_activity);
        // Route params win; the intent extra below is read only when they gave no shop id.
        if (mParams != null) {
            shopId = mParams.get("shopId");
        }
        if (getIntent() != null) {
            if (TextUtils.isEmpty(shopId)) {
                shopId = getIntent().getStringExtra("shopId");
            }
            // A missing extra yields null here, which leaves editMode false.
            saying = (ListSayingResponse.Saying) getIntent().getSerializableExtra("saying_model");
            editMode = saying != null;
        }
        // Finishing and returning before any view lookup means no later step runs without a shop
        // id.
        if (TextUtils.isEmpty(shopId)) {
            finish();
            return;
        }
        // initViews must run first because bindListeners and the rest use its fields; loadBuyItems
        // returns at once and fills the shop block later in its callback.
        initViews();
        bindListeners();
        loadBuyItems();
        if (editMode) {
            fillEditSaying();
        }
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        backView = findViewById(R.id.img_back);
        commentView = findViewById(R.id.tv_comment);
        shopLogoView = findViewById(R.id.img_shop_logo);
        shopNameView = findViewById(R.id.tv_shop_name);
        descView = findViewById(R.id.tv_desc);
        imageViews.add(findViewById(R.id.img_1));
        imageViews.add(findViewById(R.id.img_2));
        imageViews.add(findViewById(R.id.img_3));
        imageViews.add(findViewById(R.id.img_4));
        imageViews.add(findViewById(R.id.img_5));
        recyclerImgLayout = findViewById(R.id.recycler_img);
        sayingEdit = findViewById(R.id.edt_saying);
        limitView = findViewById(R.id.tv_limit);
        buyCountView = findView(R.id.text_buy_count);
        selectDescView = findView(R.id.select_desc);
        toSelectItemView = findView(R.id.to_select_item);
        toSelectItemNoImgView = findView(R.id.to_select_item_no_img);
        selImgLayout = findView(R.id.sel_img_layout);
        selectItemLayout = findViewById(R.id.select_item_layout);
        loadingDialog = new RecFeedViewHolder(this);
        // Only this box gets the touch listener; onTouch also checks the view id.
        sayingEdit.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.edt_saying) {
            if (isTextScrollable(sayingEdit)) {
                // 父view不拦截子view的滑动事件，从而让输入框自己滚动
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Touches that leave the text box without an ACTION_UP, such as a cancel, keep the
                // disallow flag set until a later touch ends.
                if (event.getAction() == MotionEvent.ACTION_UP) { // 松手后要重置，否则父控件无法滚动
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Returning false leaves the touch unconsumed, so the EditText still handles it itself for
        // cursor placement and scrolling.
        return false;
    }

    /**
     * Computes scrollRange as the laid-out text height minus the box's inner height. Example: text
     * 600px, box 300px with 20px top and bottom padding gives 600 - 260 = 340; at scrollY 0, 0 <
     * 339, so it reports scrollable. A range of 0 returns false; a negative range (short text) at
     * scrollY 0 also gives false.
     */
    private boolean isTextScrollable(EditText edit) {
        int scrollY = edit.getScrollY();
        int scrollRange = edit.getLayout().getHeight() - (edit.getHeight() - edit.getCompoundPaddingTop() - edit.getCompoundPaddingBottom());
        if (scrollRange == 0) return false;
        return (scrollY > 0 || scrollY < (scrollRange - 1)) ? true : false;
    }

    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the discard confirmation applies to the back
                // arrow too.
                onBackPressed();
            }
        });
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text is rejected first; the 20-character check that
                // follows counts the untrimmed text, so surrounding spaces count toward it.
                if (TextUtils.isEmpty(sayingEdit.getText().toString()) || TextUtils.isEmpty(sayingEdit.getText().toString().trim())) {
                    Toast.makeText(AppUtil.getAppContext(), "请输入文字", Toast.LENGTH_SHORT).show();
                } else if (sayingEdit.getText().length() < 20) {
                    Toast.makeText(AppUtil.getAppContext(), "至少要20个字哦，再多说些吧", Toast.LENGTH_SHORT).show();
                } else {
                    //如果用户未上传图片
                    if (adapter.getData().size() <= 1) {
                        // The left button submits without pictures; the other opens the picker for
                        // up to 9 images. Picking only fills the grid, so the user must tap
                        // comment again to submit.
                        CommonDialog.newInstance()
                                .isShowLeftButton(true)
                                .isShowTitle(true)
                                .setTitleText("小贴士")
                                .setBodyText("上传图片会获得更多的点赞哦!")
                                .setLeftButtonText("任性提交")
                                .setLeftBtnListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WDUT.trackClickEvent("tip_publish");
                                        submit();
                                    }
                                })
                                .setCommonButtonText("添加图片")
                                .setCommonListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WDUT.trackClickEvent("tip_addpic");
                                        CommonFeedViewHolder.pickImages(v.getContext(), 9, new CommonFeedViewHolder.ImagePickCallback() {
                                            @Override
                                            public void onImagesPicked(List<String> pathList) {
                                                addImages(pathList);
                                            }
                                        });
                                    }
                                })
                                .setCanQuitClickOut(true)
                                .showDialog(BackUserEditActivity.this);
                    } else {
                        submit();
                    }
                }
            }
        });
        // Overriding canScrollVertically to false keeps the grid from scrolling by itself.
        layoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ImageAdapter();
        // Gives every cell a 6px bottom gap and sets the left offset of first-column cells
        // (positions 0, 3, 6) to 0.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = 6;

                //最左侧的图片左边距为0
                if (parent.getChildLayoutPosition(view) % 3 == 0) {
                    outRect.left = 0;
                }
            }
        });
        // The grid starts holding just the add icon and stays hidden behind recyclerImgLayout
        // until addImages shows it.
        adapter.appendBean(ADD_IMAGE_BEAN);
        recyclerView.setVisibility(View.GONE);
        recyclerImgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFeedViewHolder.pickImages(v.getContext(), 9, new CommonFeedViewHolder.ImagePickCallback() {
                    @Override
                    public void onImagesPicked(List<String> pathList) {
                        addImages(pathList);
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
        sayingEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 7 characters shows "还差13个字" in grey, 500 shows "500/1000" in grey, and
                // exactly 1000 shows "1000/1000" in red; empty text shows the 20-character prompt.
                int length = s.length();
                if (length == 0) {
                    limitView.setTextColor(0xFF9B9B9B);
                    limitView.setText("还差20个字");
                } else {
                    limitView.setTextColor(0xFF9B9B9B);
                    if (length < 20) {
                        limitView.setText("还差" + (20 - length) + "个字");
                    } else {
                        if (length == 1000) {
                            limitView.setText(length + "/1000");
                            limitView.setTextColor(0xFFFE5A4C);
                        } else {
                            limitView.setText(length + "/1000");
                        }
                    }
                }
            }
        });
        // Reuses the selector's click handler; until bindShopInfo installs that handler, the tap
        // has no effect.
        toSelectItemNoImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItemLayout.performClick();
            }
        });
    }

    /**
     * Shows the loader and takes the paths from the adapter. With no images it sends at once;
     * otherwise it builds File objects, skipping null paths, and uploads them in one compressed
     * batch. The returned URLs, not the local paths, go to sendSaying. An upload error dismisses
     * the loader and shows a network-error toast, leaving the form as it was.
     */
    private void submit() {
        loadingDialog.show();
        // getImagePaths gives null only when the adapter has no entries, and an empty list when
        // only the add icon is present; both take the no-upload branch.
        imagePaths = adapter.getImagePaths();
        if (null == imagePaths || imagePaths.isEmpty()) {
            sendSaying(imagePaths);
        } else {
            List<File> imgFileList = new ArrayList<>();
            for (int i = 0; i < imagePaths.size(); i++) {
                if (null != imagePaths.get(i)) {
                    imgFileList.add(new File(imagePaths.get(i)));
                }
            }
            WDBUploadAgent.uploadImageBatchWithCompress(getApplicationContext(), "familiar", 75, 1200, 1200, imgFileList, new WDBUploadAgent.Callback<List<String>>() {

                @Override
                public void onError(int errorCode, String errorMsg) {
                    loadingDialog.dismiss();
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "网络异常，请重试~");
                }

                @Override
                public void onSuccess(List<String> result, Map<String, String> params) {
                    sendSaying(result);
                }
            });
        }
    }

    /**
     * Fetches the shop's info and bought items for shopId. A failure shows the exception's
     * description when an exception is given; a null response is ignored, and any other response
     * goes to bindShopInfo.
     */
    private void loadBuyItems() {
        BackBuyListRequest request = new BackBuyListRequest();
        request.shopId = shopId;
        BackUserApi backUserService = ThorManager.getInstance().getService(BackUserApi.class);
        backUserService.listBuyItems(request, new ThorCallback<BackBuyListResponse>() {

            @Override
            public void onFailure(ThorException connExceptionInfo) {
                if (connExceptionInfo != null) {
                    Toast.makeText(AppUtil.getAppContext(), connExceptionInfo.getDescription(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleResponse(ThorStatus status, BackBuyListResponse response) {
                if (response == null) return;
                bindShopInfo(response);
            }

            @Override
            public void onSuccess(ThorStatus status, BackBuyListResponse backBuyListResponse) {
                handleResponse(status, backBuyListResponse);
            }
        });
    }

    /**
     * In edit mode the text cannot be changed: the box loses focusability and is faded with its
     * counter to half opacity. The edit request built in sendSaying carries no text.
     */
    private void fillEditSaying() {
        sayingEdit.setText(saying.text);
        sayingEdit.setFocusable(false);
        sayingEdit.setFocusableInTouchMode(false);
        selectDescView.setVisibility(View.GONE);
        sayingEdit.setAlpha(0.5f);
        limitView.setAlpha(0.5f);
    }

    /**
     * Fills the shop header, sets up the five thumbnails, then shows either the fetched items (new
     * saying) or the saying's own recItems (edit mode). The empty-list check runs after
     * showSelectedItems, so an empty fetched list hides the selector even if the edit items had
     * made it visible. The click handler below captures this response for later taps.
     */
    private void bindShopInfo(final BackBuyListResponse response) {
        shopLogoView.showImgWithUri(response.shopInfo.shopLogo);
        shopNameView.setText(response.shopInfo.shopName);
        descView.setText(response.itemDesc);
        for (WdImageView iv : imageViews) {
            iv.setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setPlaceHolderImg(new ColorDrawable(Color.WHITE));
        }
        if (!editMode) {
            showSelectedItems(response.items);
        } else {
            showSelectedItems(saying.recItems);
        }
        if (response.items == null || response.items.isEmpty()) {
            findView(R.id.select_item_title).setVisibility(View.GONE);
            selectItemLayout.setVisibility(View.GONE);
        }
        selectItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at tap time because the handler is installed even when the list is
                // empty.
                if (response.items == null || response.items.isEmpty()) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "没有买过的商品");
                    return;
                }

                WDUT.commitClickEvent("shop_back_choose");
                // Passes at most the first five current ids as the preselection; the copy into a
                // new ArrayList detaches it from the subList view.
                List<String> itemIds = BackBuyListResponse.getRecItemIds(selectedItems);
                if (itemIds != null && itemIds.size() > 5) {
                    itemIds = new ArrayList<>(itemIds.subList(0, 5));
                }
                // The window gets the preselected ids, the shop id and the total number of bought
                // items; its selection replaces selectedItems and redraws the thumbnails.
                RecommendPopWindow.newInstance((ArrayList) itemIds, shopId, response.items.size()).setOnItemsSelectedListener(new RecommendPopWindow.OnItemsSelectedListener() {
                    @Override
                    public void onItemsSelected(final List<BackBuyListResponse.Item> items) {
                        selectedItems = items;
                        selectDescView.setVisibility(View.GONE);
                        showSelectedItems(selectedItems);
                    }
                }).show(getSupportFragmentManager(), "select_pop");
            }
        });
        // Only a non-empty shop description replaces the buy-count text; otherwise the layout's
        // text stays.
        if (!TextUtils.isEmpty(response.shopInfo.shopDesc)) {
            buyCountView.setText(response.shopInfo.shopDesc);
        }
    }

    /**
     * For an empty list it shows the no-image prompt, hides the selector and leaves selectedItems
     * unchanged. Otherwise it records the list and fills up to five slots; extra slots become
     * INVISIBLE so they keep their space. Example: 3 items fill slots 0 to 2 and hide slots 3 and
     * 4. Items past the fifth stay in selectedItems but are not shown.
     */
    private void showSelectedItems(List<BackBuyListResponse.Item> items) {
        if (items == null || items.size() == 0) {
            toSelectItemView.setVisibility(View.GONE);
            toSelectItemNoImgView.setVisibility(View.VISIBLE);
            selectItemLayout.setVisibility(View.GONE);
            return;
        }
        selectedItems = items;
        //进入页面默认选择前5个商品
        toSelectItemView.setVisibility(View.VISIBLE);
        toSelectItemNoImgView.setVisibility(View.GONE);
        selectItemLayout.setVisibility(View.VISIBLE);
        findView(R.id.select_item_title).setVisibility(View.VISIBLE);
        for (int i = 0; i < 5; i++) {
            WdImageView imageView = imageViews.get(i);
            if (i < items.size()) {
                imageView.showImgWithUri(items.get(i).itemMainPic);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * New mode sends trimmed text, image URLs, shop id and item ids through getRecItemIds with a
     * limit of 5, then addSaying. Edit mode sends the saying id, image URLs and all selected item
     * ids through addPics, with no text. Both dismiss the loader on failure and on response.
     */
    private void sendSaying(List<String> imageUrls) {
        WDUT.commitClickEvent("shop_back_send_confirm", new HashMap<String, String>());
        if (!editMode) {
            WriteSayingRequest request = new WriteSayingRequest();
            request.text = sayingEdit.getText().toString().trim();
            request.imgList = imageUrls;
            request.shopId = shopId;
            request.itemIdList = BackBuyListResponse.getRecItemIds(selectedItems, 5);
            BackUserApi backUserService = ThorManager.getInstance().getService(BackUserApi.class);
            backUserService.addSaying(request, new ThorCallback<AddSayingResponse>() {
                @Override
                public void onFailure(ThorException connExceptionInfo) {
                    loadingDialog.dismiss();
                    // Prefers the exception's description and falls back to its message when the
                    // description is empty.
                    if (!TextUtils.isEmpty(connExceptionInfo.getDescription())) {
                        ToastManager.appDefaultToast(AppUtil.getAppContext(), connExceptionInfo.getDescription());
                    } else {
                        ToastManager.appDefaultToast(AppUtil.getAppContext(), connExceptionInfo.getMessage());
                    }
                }

                // Ends the creative flow, keeps the returned saying id when there is a response,
                // and treats a null or unsuccessful response as a network error. On success it
                // logs the popup with shopId and backtalkId and shows the recommend view; the
                // activity finishes only when that view calls onRecommended.
                public void handleResponse(ThorStatus status, final AddSayingResponse response) {
                    CreativeFacade.getInstance().finishCreateFlow();
                    loadingDialog.dismiss();
                    if (response != null) {
                        sayId = response.sayingId;
                    }
                    if (response == null || !response.success) {
                        ToastManager.appDefaultToast(AppUtil.getAppContext(), "网络异常，请重试~");
                    } else {
                        ToastManager.appDefaultToast(AppUtil.getAppContext(), "收到！感谢亲，么么哒~");
                        // imageUrls here is the list that was sent, so the share image is the
                        // first uploaded image, or empty when none were sent.
                        String imgUrl = imageUrls != null && !imageUrls.isEmpty() ? imageUrls.get(0)
                                : "";
                        Map<String, String> params = new HashMap<>();
                        params.put("shopId", shopId);
                        params.put("backtalkId", sayId + "");
                        WDUT.commitClickEvent("popup_likeshop",params);
                        BackUserRecommendView.newInstance().setSayId(sayId).setShopId(shopId).setCallback(new BackUserRecommendView.OnRecommendListener() {
                            @Override
                            public void onRecommended() {
                                // Text is read from the box again when the callback fires, and the
                                // share image is the first uploaded URL or an empty string.
                                finishWithShare(response.shareUrl, imgUrl, sayingEdit.getText().toString().trim(), response.redirectUrl);
                            }
                        }).showIn(BackUserEditActivity.this);
                    }
                }

                @Override
                public void onSuccess(ThorStatus status, AddSayingResponse response) {
                    handleResponse(status, response);
                }
            });
        } else {
            EditSayingRequest request = new EditSayingRequest();
            request.sayingId = saying.id;
            request.imgList = imageUrls;
            request.itemIdList = BackBuyListResponse.getRecItemIds(selectedItems);
            BackUserApi backUserService = ThorManager.getInstance().getService(BackUserApi.class);
            // Uses the lifecycle variant of the callback, constructed with this activity, whose
            // WithLifecycle methods take the place of onFailure and onSuccess.
            backUserService.addPics(request, new ThorLifecycleCallback<AddSayingResponse>(this) {
                @Override
                public void onFailureWithLifecycle(ThorException connExceptionInfo) {
                    loadingDialog.dismiss();
                    if (!TextUtils.isEmpty(connExceptionInfo.getDescription())) {
                        ToastManager.appDefaultToast(AppUtil.getAppContext(), connExceptionInfo.getDescription());
                    } else {
                        ToastManager.appDefaultToast(AppUtil.getAppContext(), connExceptionInfo.getMessage());
                    }
                }

                // Unlike the add path, success here goes straight to finishWithShare with no
                // recommend view, and sayId stays 0.
                public void handleResponse(ThorStatus status, AddSayingResponse response) {
                    loadingDialog.dismiss();
                    if (response == null || !response.success) {
                        ToastManager.appDefaultToast(AppUtil.getAppContext(), "网络异常，请重试~");
                    } else {
                        ToastManager.appDefaultToast(AppUtil.getAppContext(), "收到！感谢亲，么么哒~");
                        String imgUrl = imageUrls != null && !imageUrls.isEmpty() ? imageUrls.get(0)
                                : "";
                        finishWithShare(response.shareUrl, imgUrl, sayingEdit.getText().toString().trim(), response.redirectUrl);
                    }
                }

                @Override
                public void onSuccessWithLifecycle(ThorStatus status, AddSayingResponse response) {
                    handleResponse(status, response);
                }
            });
        }
    }

    /**
     * The share params go only to the default success route. The refresh event carries the trimmed
     * text, the local imagePaths (not uploaded URLs) and sayId, and is followed by a list refresh
     * message. Then it either opens the default success page when targetUrl is empty or hands
     * targetUrl to HybridClient, finishing in both cases.
     */
    private void finishWithShare(String shareUrl, String shareImg, String content, String targetUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("shareUrl", shareUrl);
        params.put("shareImg", shareImg);
        params.put("shareContent", content);
        BackUserWriteDataEvent event = new BackUserWriteDataEvent();
        event.shopId = shopId;
        event.text = sayingEdit.getText().toString().trim();
        event.imgs = imagePaths;
        event.sayId = sayId;
        WDMessager.getInstance().post("backuser_write_data_fresh", event);
        WDMessager.getInstance().post("back_user_list_refresh");
        if (TextUtils.isEmpty(targetUrl)) {
            WDBRoute.backUserSuccess(AppUtil.getAppContext(), params);
            finish();
        } else {
            HybridClient.request(this, targetUrl);
            finish();
        }
    }

    /**
     * Each pick replaces the earlier set: when the adapter has entries, both it and imagePaths are
     * cleared, and the add icon is put back first. Each path is then inserted just before the last
     * entry, so the icon stays at the end; empty paths are skipped. The adapter refuses inserts at
     * ten entries, and at exactly ten trimToNine yields the first nine, so with nine images the
     * trailing icon is cut.
     */
    private void addImages(List<String> pathList) {
        if (pathList == null || pathList.size() == 0) {
            return;
        }
        recyclerImgLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        String[] imageList = new String[pathList.size()];

        if (adapter.getImagePaths() != null) {
            imagePaths.clear();
            adapter.clear();
        }
        adapter.appendBean(ADD_IMAGE_BEAN);
        for (int i = 0; i < pathList.size(); i++) {
            String path = pathList.get(i);
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            // Removes everything up to the first colon when the path holds "file:"; example:
            // "file:/sdcard/a.jpg" becomes "/sdcard/a.jpg", which getFileUrl later prefixes again.
            if (path.contains("file:")) {
                imageList[i] = path.substring(path.indexOf(":") + 1);
            } else {
                imageList[i] = path;
            }
            imagePaths.add(imageList[i]);
            adapter.insertBean(new ImageSelectBean(imageList[i]), (adapter.getData().size() - 1));
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves at once only with empty text and no images; otherwise it asks for confirmation.
        // In edit mode the pre-filled text makes it ask whenever the saying had text.
        if (sayingEdit.getText().length() == 0 && (adapter.getImagePaths() == null || adapter.getImagePaths().isEmpty())) {
            super.onBackPressed();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("确认关闭嘛？")
                    .setMessage("关闭后，填写的内容将不会保留")
                    .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming finishes the activity without saving anything; the
                            // negative button only closes the dialog.
                            dialog.dismiss();
                            BackUserEditActivity.this.finish();
                        }
                    })
                    .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Map<String, String> params = new HashMap<>();
        // Appending "" makes a null shopId appear as the text "null" instead of failing the put.
        params.put("shopId", shopId + "");
        WDUT.updatePageProperties(params);
    }


    @Override
    protected void onDestroy() {
        // Ends the creative flow before the base teardown; the add-success path ends it as well.
        CreativeFacade.getInstance().finishCreateFlow();
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through the plugin presenter before being attached.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    /**
     * Holds ImageSelectBean entries, with the add icon normally kept as the last cell. appendBean
     * and insertBean refuse to add once ten entries exist, and trimToNine limits a ten-entry list
     * to nine entries.
     */
    public final class ImageAdapter extends BaseRecyclerViewAdapter<ImageSelectBean> {

        /**
         * The Object overloads cast to ImageSelectBean, so passing another type throws
         * ClassCastException.
         */
        public void add(Object vm) {
            appendBean((ImageSelectBean) vm);
        }

        public void add(Object vm, int location) {
            insertBean((ImageSelectBean) vm, location);
        }

        @Override
        public void bindItemData(RecyclerViewHolder holder, int position, Object vm) {
            bindImage(holder, position, (ImageSelectBean) vm);
        }

        /**
         * Returns null for no entries and otherwise the raw paths of every non-icon entry, so a
         * grid holding only the icon yields an empty list.
         */
        public List<String> getImagePaths() {
            if (getData() == null || getData().isEmpty()) {
                return null;
            }
            List<String> list = new ArrayList<>();
            for (ImageSelectBean bean : getData()) {
                if (!bean.isAddImageIcon) {
                    list.add(bean.getUrl());
                }
            }
            return list;
        }

        /**
         * Null is ignored and nothing is added at ten or more entries; after adding, trimToNine is
         * handed to setData.
         */
        public void appendBean(ImageSelectBean imageSelectBean) {
            if (imageSelectBean == null) return;
            if (getData().size() >= 10) {
                return;
            }
            getData().add(imageSelectBean);
            setData(trimToNine());
            notifyDataSetChanged();
        }

        /**
         * The index follows List.add rules: 0 up to the current size, else
         * IndexOutOfBoundsException.
         */
        public void insertBean(ImageSelectBean imageSelectBean, int index) {
            if (imageSelectBean == null) return;
            if (getData().size() >= 10) {
                return;
            }
            getData().add(index, imageSelectBean);
            setData(trimToNine());
            notifyDataSetChanged();
        }

        /**
         * Each bean is inserted at index 0, so the given order ends up reversed, and every insert
         * goes through insertBean's ten-entry check.
         */
        public void add(List<ImageSelectBean> vms) {
            if (vms == null || vms.isEmpty()) {
                return;
            }
            int size = getData().size();
            if (size >= 10) {
                return;
            }
            if (vms.size() + size >= 10) {
                for (int i = 0; i <= 10 - size; i++) {
                    insertBean(vms.get(i), 0);
                }
            } else {
                for (int i = 0; i < vms.size(); i++) {
                    insertBean(vms.get(i), 0);
                }
            }
            setData(trimToNine());
            notifyDataSetChanged();
        }

        /**
         * After removing, if fewer than nine entries remain and none is the add icon, the icon is
         * appended. Example: nine images without the icon, remove one, then eight images plus the
         * icon. If only one entry is left, the placeholder layout replaces the grid. The same
         * position is then passed to CreativeFacade.deleteAsset.
         */
        public void remove(int position) {
            getData().remove(position);
            if (getData().size() < 9) {
                boolean addIconFlag = false;
                for (int i = 0; i < getData().size(); i++) {
                    if (getData().get(i).isAddImageIcon) {
                        addIconFlag = true;
                        break;
                    }
                }
                if (!addIconFlag) {
                    insertBean(ADD_IMAGE_BEAN, getData().size());
                }
                if (getData().size() == 1) {
                    recyclerImgLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
            notifyDataSetChanged();
            CreativeFacade.getInstance().deleteAsset(position);
        }

        /**
         * Returns the first nine entries when there are ten or more, and null for anything
         * smaller.
         */
        private List<ImageSelectBean> trimToNine() {
            List<ImageSelectBean> vms = new ArrayList<>();

            if (getData().size() >= 10) {
                for (int i = 0; i < 9; i++) {
                    vms.add(getData().get(i));
                }
            } else {
                return null;
            }
            return vms;
        }

        @Override
        public int bindItemLayout() {
            return R.layout.wdb_backuser_layout_backuser_select_image_item;
        }

        public void bindImage(RecyclerViewHolder holder, final int position, final ImageSelectBean bean) {
            WdImageView imageView = (WdImageView) holder.findView(R.id.img_seleted);
            ImageView deleteView = (ImageView) holder.findView(R.id.img_delete);
            holder.itemView.setVisibility(View.VISIBLE);
            imageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if(bean.isAddImageIcon){
                imageView.setImageResource(R.drawable.wdb_backuser_icon_add_image);
            }else{
                imageView.load(bean.getFileUrl());
            }
            Resources resources = Resources.getSystem();
            // Cells are square: screen width minus 24dp and 12px, split in three. Example: 1080px
            // wide at density 3 gives (1080 - 72 - 12) / 3 = 332px.
            int cellSize = (int)((resources.getDisplayMetrics().widthPixels - 24 * resources.getDisplayMetrics().density - 12f) / 3);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = cellSize;
            params.height = cellSize;
            imageView.setLayoutParams(params);
            if (!bean.isAddImageIcon) {
                deleteView.setVisibility(View.VISIBLE);
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        remove(position);
                    }
                });
            } else {
                deleteView.setVisibility(View.GONE);
                deleteView.setOnClickListener(null);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.isAddImageIcon) {
                        CommonFeedViewHolder.pickImages(v.getContext(), 9, new CommonFeedViewHolder.ImagePickCallback() {
                            @Override
                            public void onImagesPicked(List<String> pathList) {
                                addImages(pathList);
                            }
                        });
                    } else {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(bean.getFileUrl());
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("listUrl",list);
                        WDBRoute.commentImage(holder.itemView.getContext(),bundle);
                    }
                }
            });
        }

    }

    //-------------------------------------生命周期方法------------------------------
    @Override
    public void setTheme(int resId) {
        // A zero from the presenter means no override, so the requested theme is used.
        int theme = pluginPresenter.getTheme(resId);
        super.setTheme(theme != 0 ? theme : resId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after the base finish, on every finish path in this class.
        ActivityStore.detectAppTask(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // This two-argument form notifies the presenter before starting and records the start
        // afterwards; the three-argument form below only notifies the presenter.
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
        // Recorded before the start here, whereas startActivities records it after.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    public static final class ImageSelectBean implements Serializable {
        private String  url;
        /**
         * Stays false for beans made with the one-argument constructor, which is how addImages
         * creates picked images.
         */
        public  boolean isAddImageIcon;

        public ImageSelectBean(String url) {
            this.url = url;
        }

        public ImageSelectBean(boolean isAddImageIcon, String url) {
            this.isAddImageIcon = isAddImageIcon;
            this.url = url;
        }

        public String getFileUrl() {
            return "file://" + url;
        }

        public String getUrl() {
            return url;
        }
    }
}
