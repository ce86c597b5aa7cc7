/*
 * Shows a full-width popup next to an anchor view. Tapping the popup passes the stored position to
 * an IgnoreClick listener and closes the popup. showPopupWindow inflates the layout on the first
 * call and reuses it after that. It dims the host Activity window and places the popup above or
 * below the anchor, depending on which half of the screen the anchor is in. The dismiss listener
 * then restores the window's full alpha.
 */
package com.jalnelix.android.wdb.backuser.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.fenvolin.qualator.buyer.R$style;
import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.business.tool.AppUtil;

public class BackUserIgnoreBtn {

    private Context mContext;
    private PopupWindow popupWindow;
    private IgnoreClick listener;
    /**
     * Fixed at construction and passed unchanged to IgnoreClick.ignore on every tap.
     */
    private int position;

    public BackUserIgnoreBtn(Context context,int position) {
        this.mContext = context;
        this.position = position;
    }

    public void showPopupWindow(View anchor) {
        View contentView;
        // Only the first call creates the popup and inflates its content. Later calls reuse that
        // content view and attach fresh click and dismiss listeners to it.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.wdb_backuser_ignore_layout, null);
            popupWindow = new PopupWindow(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        } else {
            contentView = popupWindow.getContentView();
        }

        final View rootView = contentView.findViewById(R.id.root_view);

        // 设置背景颜色变暗
        backgroundAlpha(0.5f);

        // 设置PopWindow的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // With a background drawable set and outside touches allowed, a tap outside closes the
        // popup, and the dismiss listener then undims the window.
        popupWindow.setOutsideTouchable(true);
        // A fixed 50dp height is used to lift the popup above the anchor; the content is never
        // measured.
        int popupHeight = AppUtil.DensityUtil.dip2px(anchor.getContext(),50);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        int screenHeight = AppUtil.getScreenHeight(mContext);
        // With a 1920px screen and the anchor top at y=1200, 1200 > 960. The popup is then drawn
        // above at y=1200 minus popupHeight, with the "up" background and 6dp of bottom padding.
        // Otherwise it drops below the anchor with 6dp of top padding.
        if (location[1] > screenHeight / 2) {
            rootView.setBackgroundResource(R.drawable.wdb_backuser_cancel_collect_bg_up);
            rootView.setPadding(0,0,0, AppUtil.DensityUtil.dip2px(mContext, 6));
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - popupHeight);
        } else {
            rootView.setBackgroundResource(R.drawable.wdb_backuser_cancel_collect_bg_down);
            rootView.setPadding(0,AppUtil.DensityUtil.dip2px(mContext, 6),0,0);
            popupWindow.showAsDropDown(anchor,0,0);
        }
        popupWindow.setAnimationStyle(R$style.WDBPopupAnimationPreview);
        contentView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the popup stays open.
                if (listener != null){
                    listener.ignore(position);
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 当popupWindow消失的时候，恢复背景颜色
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Dimming only works when the context is an Activity; for any other context this method
        // does nothing. An alpha of exactly 1 clears FLAG_DIM_BEHIND and any other value sets it.
        // Both changes take effect through setAttributes.
        if (mContext instanceof Activity){
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = bgAlpha;
            if (bgAlpha == 1) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            window.setAttributes(lp);
        }
    }

    public void setIgnoreListener(IgnoreClick listener){
        this.listener = listener;
    }

    public interface IgnoreClick{
        void ignore(int position);
    }
}
