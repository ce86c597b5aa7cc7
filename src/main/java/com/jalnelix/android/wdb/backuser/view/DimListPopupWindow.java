/*
 * A list popup that dims its host activity's window while shown. It sets the window alpha to 0.3
 * before showing and back to 1.0 when dismissed.
 */
package com.jalnelix.android.wdb.backuser.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.widget.ListPopupWindow;

import unnamed.CommonFeedViewHolder;

/**
 * @description 带变暗背景的ListPopupWindow
 */
public class DimListPopupWindow extends ListPopupWindow {

    private Context context;

    public DimListPopupWindow(Context context) {
        super(context);
        init(context);
    }

    public DimListPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DimListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The restore depends on this listener; a later setOnDismissListener call would replace it
        // and the window would stay dimmed.
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                dimWindow(false);
            }
        });
    }

    @Override
    public void show() {
        // Dims before super.show, so the popup appears over a window that is already dimmed.
        dimWindow(true);
        super.show();
    }

    private void dimWindow(boolean isDim) {
        Activity activity = CommonFeedViewHolder.getActivity(context);
        // If no Activity can be resolved from the context, nothing is dimmed or restored.
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            if (isDim) {
                lp.alpha = 0.3f;
            } else {
                lp.alpha = 1.0f;
            }
            activity.getWindow().setAttributes(lp);
        }
    }
}
