/*
 * A text button that follows or unfollows a shop, or opens the shop page when in enter-shop mode.
 * A tap first passes a login check that can defer the follow to handler until login finishes. It
 * then either routes to the shop detail page, or flips following, restyles itself and sends the
 * matching request. The UI changes first, and setFollow rolls it back when the server refuses or
 * the call fails. shopId must be set before a tap, since both requests and the route use it.
 */
package com.jalnelix.android.wdb.backuser.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvolin.Globals;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.business.common.group.collect.SyveVanControlCenter;
import com.jalnelix.android.wdb.business.common.group.collect.bean.MoveClassifyResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.SimpleResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.route.WDBRoute;

import java.util.HashMap;
import java.util.Map;

import com.jalnelix.android.wdb.backuser.util.LoginUtil;

public class CollectShopButton extends AppCompatTextView {

    /**
     * Labels for followed, not followed, and enter-shop; they are static, so every instance shares
     * them.
     */
    private static String followedLabel = "已关注";
    private static String followLabel = "关注";
    private static String enterShopLabel = "进店";

    private ShopActionCallback callback;

    private String shopId;
    /**
     * following is the displayed follow state; when enterShopMode is true, a tap opens the shop
     * instead of toggling.
     */
    private boolean following = false;
    private boolean enterShopMode = false;

    // 登录完成后自动关注
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (callback != null) {
                callback.onFollowChanged(true);
            }
            following = true;
            // Sets the followed state and text directly, then sends the follow request, leaving
            // the background as it was.
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            setText(followedLabel);
            setTextColor(Color.parseColor(following ? "#999999" : "#FE5A4C"));
            followShop(shopId);
        }
    };


    public CollectShopButton(Context context) {
        super(context);
        initView();
    }

    public CollectShopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CollectShopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setCallback(ShopActionCallback callback) {
        this.callback = callback;
    }

    /**
     * enterShopMode is set only here. Toggling follow by tapping never switches the button into
     * enter-shop mode.
     */
    public void setFollow(boolean following) {
        this.following = following;
        // Followed means enter-shop mode: true shows 进店 and a tap opens the shop, while false
        // shows 关注 with the uncollect icon.
        enterShopMode = this.following;
        setText(enterShopMode ? enterShopLabel : followLabel);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_backuser_red_border));
        if (!this.following)
            setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wdb_backuser_feed_uncollect), null, null, null);
        else
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Both states use the red border and red text; only the tap path switches to the gray
        // style.
        setTextColor(Color.parseColor("#FE5A4C"));
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    private void initView() {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_backuser_red_border));
        setGravity(Gravity.CENTER);
        setPadding(20, 0, 20, 0);
        setTextColor(Color.parseColor("#FE5A4C"));
        setTextSize(13);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // A user who is not logged in stops here, and handler is handed over so the follow
                // can complete after login.
                if (!LoginUtil.checkLogin(view.getContext(), handler)) {
                    return;
                }
                if (enterShopMode) {
                    if (callback != null) {
                        callback.onShopEntered();
                    }
                    // The route parameters carry only shop_id.
                    Map<String, Object> params = new HashMap<>();
                    params.put("shop_id", shopId);
                    WDBRoute.shopDetail(view.getContext(), params);
                    return;
                }

                // The callback gets the new value before the field flips. The UI changes before
                // the request, and a failed request rolls it back.
                if (callback != null) {
                    callback.onFollowChanged(!following);
                }
                following = !following;
                // Worked case: following false before the tap becomes true, giving text 已关注, a
                // gray border, no icon and gray text, then followShop runs.
                setText(following ? followedLabel : followLabel);
                if (!following) {
                    setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_backuser_red_border));

                    setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wdb_backuser_feed_uncollect), null, null, null);
                } else {
                    setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_backuser_gray_border2));
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                setTextColor(Color.parseColor(following ? "#999999" : "#FE5A4C"));
                if (following) {
                    followShop(shopId);
                } else {
                    unfollowShop(shopId);
                }

            }
        });
    }


    /**
     * 点击关注
     *
     * @param shopId
     */
    private void followShop(String shopId) {
        UpdateShopToClassifyRequest request = new UpdateShopToClassifyRequest();
        request.shopId = String.valueOf(shopId);
        SyveVanControlCenter.getInstance().collectShop(request, new ThorCallback<MoveClassifyResponse>() {

            @Override
            public void onSuccess(ThorStatus thorStatus, MoveClassifyResponse response) {
                handleSuccess(thorStatus, response);
            }

            public void handleSuccess(ThorStatus status, MoveClassifyResponse result) {

                // A refused follow puts the button back to 关注.
                if (!result.hasCollect) {
                    if (!result.success) {
                        setFollow(false);
                        return;
                    }
                }
            }

            @Override
            public void onFailure(ThorException thorException) {
                // The rollback also runs when the request itself fails, and the error is shown as
                // a toast on the application context.
                setFollow(false);
                ToastManager.appDefaultToast(Globals.getApplication(), thorException);
            }

        });
    }

    /**
     * 取消关注
     *
     * @param shopId
     */
    private void unfollowShop(String shopId) {
        SyveVanControlCenter.getInstance().cancelSyveVan(String.valueOf(shopId), new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, SimpleResponse simpleResponse) {

                handleSuccess(thorStatus, simpleResponse);

            }

            public void handleSuccess(ThorStatus status, SimpleResponse response) {

                // A refused unfollow shows the shop as followed again.
                if (!response.success) {
                    // setFollow(true) also turns on enter-shop mode, so the button reads 进店 and
                    // the next tap opens the shop rather than unfollowing.
                    setFollow(true);
                    return;
                }
            }

            @Override
            public void onFailure(ThorException thorException) {
                // A failed unfollow restores the same enter-shop state and shows the error as a
                // toast.
                setFollow(true);
                ToastManager.appDefaultToast(Globals.getApplication(), thorException);
            }

        });
    }

    /**
     * onFollowChanged receives the state the button moves to, before any request is sent.
     */
    public interface ShopActionCallback {
        void onShopEntered();

        void onFollowChanged(boolean collect);
    }
}
