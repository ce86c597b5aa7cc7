/*
 * Dialog fragment that asks the user to rate a saying's shop with two buttons. It is configured
 * with chained setters and then shown with showIn. Each button sends a like or dislike request and
 * logs a click event. On success it calls the optional listener and closes itself.
 */
package com.jalnelix.android.wdb.backuser.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.BackUserRecommendRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserRecommendResponse;

import java.util.HashMap;

import unnamed.BackUserApi;

public class BackUserRecommendView extends DialogFragment {
    private String shopId;
    /**
     * Text form of the saying id, used only in the click-event parameters.
     */
    private String backtalkId;
    private OnRecommendListener callback;
    private LinearLayout leftBtnLayout;
    private LinearLayout rightBtnLayout;
    /**
     * The setters collect values here, and showIn attaches them as fragment arguments.
     * sendRecommend reads sayId back from the fragment's arguments, which survive a recreation.
     */
    private Bundle arguments = new Bundle();

    public static BackUserRecommendView newInstance() {
        return new BackUserRecommendView();
    }

    /**
     * Stores the id both for event logging and in the bundle that sendRecommend reads it back
     * from.
     */
    public BackUserRecommendView setSayId(long sayId) {
        this.backtalkId = sayId + "";
        arguments.putLong("sayId", sayId);
        return this;
    }

    public BackUserRecommendView setShopId(String shopId) {
        this.shopId = shopId;
        arguments.putString("shopId", shopId);
        return this;
    }

    public BackUserRecommendView setCallback(OnRecommendListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is not hosted as a dialog, so the window setup is
        // skipped then.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The transparent window background lets the inflated layout's own background show.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Touching outside does not close the dialog, but the buttons' successful requests do.
            dialog.setCanceledOnTouchOutside(false);
        }
        View recPopView = inflater.inflate(R.layout.wdb_backuser_recommend_pop, container);
        leftBtnLayout = recPopView.findViewById(R.id.left_btn_layout);
        rightBtnLayout = recPopView.findViewById(R.id.right_btn_layout);
        bindClickListeners();
        return recPopView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Sizes the window in onStart, once it exists. On a 1080-pixel-wide screen the width
            // is 820 pixels, since 820.8 is truncated.
            int dialogWidth = (int) (metrics.widthPixels * 0.76); // 宽度为屏幕宽度76%
            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void bindClickListeners() {
        leftBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the request first and then logs the click, using the id and shop id stored
                // by the setters.
                sendRecommend(false);
                HashMap<String, String> params = new HashMap<>();
                params.put("shopId", shopId);
                params.put("backtalkId", backtalkId);
                //用户点击推荐口水店铺不走的状态
                WDUT.commitClickEvent("popup_shop_dislike", params);
            }
        });

        rightBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRecommend(true);
                HashMap<String, String> params = new HashMap<>();
                params.put("shopId", shopId);
                params.put("backtalkId", backtalkId);
                //用户点击推荐口水店铺走的状态
                WDUT.commitClickEvent("popup_shop_like", params);
            }
        });
    }

    public void showIn(Context context) {
        if (context == null) {
            return;
        }
        // Attaches the collected arguments before adding the fragment, so sayId survives a
        // recreation.
        this.setArguments(arguments);
        // The context must be a FragmentActivity; any other context fails this cast.
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Removes an earlier instance with the same tag, then adds this one in a second
        // transaction. Both commits allow state loss.
        Fragment fragment = manager.findFragmentByTag("RecommentView");
        if (fragment != null) {
            transaction.remove(fragment).commitAllowingStateLoss();
        }
        transaction = manager.beginTransaction();
        transaction.add(this, "RecommentView");
        transaction.commitAllowingStateLoss();
    }

    public void sendRecommend(boolean isLike) {
        BackUserRecommendRequest request = new BackUserRecommendRequest();
        if (isLike) {
            // recAction is 1 for the like button and 0 for the dislike button.
            request.recAction = 1;
        } else {
            request.recAction = 0;
        }
        // Reads 0 if setSayId was never called.
        request.sayingId = getArguments().getLong("sayId");
        ThorManager.getInstance().getService(BackUserApi.class).recommendShop(request,
                new ThorCallback<BackUserRecommendResponse>() {
                    @Override
                    public void onSuccess(ThorStatus status, BackUserRecommendResponse response) {
                        handleRecommendResult(status, response);
                    }

                    @Override
                    public void onFailure(ThorException e) {
                        // Logs the failure description under the "wdbuyer" tag.
                        Log.e("wdbuyer", e.getDescription());
                    }

                    // callback is null after the system recreated the dialog. On failure the
                    // error is only logged and the dialog stays open.
                    private void handleRecommendResult(ThorStatus status, BackUserRecommendResponse response) {
                        if (callback != null) {
                            callback.onRecommended();
                        }
                        // Dismisses on any success callback, whatever the response holds.
                        dismiss();

                    }
                });
    }

    public interface OnRecommendListener {
        void onRecommended();
    }
}
