// Stand-in for the app's common dialog: an android.app.Dialog with an optional title, a body text,
// an optional left button and the common (right) button. A button click dismisses the dialog and
// then calls its listener with the button.
package com.jalnelix.android.wdb.business.ui.origin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonDialog {

    private boolean showLeftButton;
    private boolean showTitle = true;
    private String titleText;
    private String bodyText;
    private String leftButtonText = "取消";
    private String commonButtonText = "确定";
    private View.OnClickListener leftListener;
    private View.OnClickListener commonListener;
    private boolean canQuitClickOut = true;

    public static CommonDialog newInstance() {
        return new CommonDialog();
    }

    public CommonDialog isShowLeftButton(boolean show) {
        showLeftButton = show;
        return this;
    }

    public CommonDialog isShowTitle(boolean show) {
        showTitle = show;
        return this;
    }

    public CommonDialog setTitleText(String text) {
        titleText = text;
        return this;
    }

    public CommonDialog setBodyText(String text) {
        bodyText = text;
        return this;
    }

    public CommonDialog setLeftButtonText(String text) {
        leftButtonText = text;
        return this;
    }

    public CommonDialog setLeftBtnListener(View.OnClickListener listener) {
        leftListener = listener;
        return this;
    }

    public CommonDialog setCommonButtonText(String text) {
        commonButtonText = text;
        return this;
    }

    public CommonDialog setCommonListener(View.OnClickListener listener) {
        commonListener = listener;
        return this;
    }

    /** Whether a touch outside the dialog closes it. */
    public CommonDialog setCanQuitClickOut(boolean canQuit) {
        canQuitClickOut = canQuit;
        return this;
    }

    public void showDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);

        if (showTitle && !TextUtils.isEmpty(titleText)) {
            TextView title = text(activity, titleText, 17, "#333333");
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(0, 0, 0, pad / 2);
            root.addView(title);
        }
        TextView body = text(activity, bodyText, 15, "#666666");
        body.setPadding(0, 0, 0, pad);
        root.addView(body);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons);
        if (showLeftButton) {
            buttons.addView(button(activity, dialog, leftButtonText, "#666666", leftListener),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        buttons.addView(button(activity, dialog, commonButtonText, "#FE5A4C", commonListener),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(canQuitClickOut);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView text(Context context, String text, int sp, String color) {
        TextView view = new TextView(context);
        view.setText(text == null ? "" : text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.parseColor(color));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private static TextView button(Context context, final Dialog dialog, String text, String color,
            final View.OnClickListener listener) {
        TextView view = text(context, text, 16, color);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return view;
    }
}
