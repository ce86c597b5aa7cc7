// Stand-in for the app's title bar: a back button on the left, a centred title (read from the
// layout's android:text), and icon widgets added on either side. Back calls the back listener, or
// finishes the activity when none is set.
package com.jalnelix.android.wdb.business.ui.origin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CommonTitlebar extends RelativeLayout {

    public enum Position {
        Left, Right
    }

    public interface OnBackClickListener {
        void onBackClick(View backView);
    }

    private LinearLayout leftWidgets;
    private LinearLayout rightWidgets;
    private OnBackClickListener backListener;

    public CommonTitlebar(Context context) {
        this(context, null);
    }

    public CommonTitlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CharSequence title = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            title = a.getText(0);
            a.recycle();
        }
        init(context, title);
    }

    private void init(Context context, CharSequence title) {
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (48 * density));

        leftWidgets = new LinearLayout(context);
        leftWidgets.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams leftLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftLp.addRule(ALIGN_PARENT_LEFT);
        addView(leftWidgets, leftLp);

        TextView back = new TextView(context);
        back.setText("\u2039");
        back.setContentDescription("返回");
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        back.setTextColor(Color.parseColor("#333333"));
        back.setGravity(Gravity.CENTER);
        int pad = (int) (14 * density);
        back.setPadding(pad, 0, pad, 0);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBackClick(v);
                } else {
                    Activity activity = findActivity(getContext());
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });
        leftWidgets.addView(back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setSingleLine(true);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.addRule(CENTER_IN_PARENT);
        addView(titleView, titleLp);

        rightWidgets = new LinearLayout(context);
        rightWidgets.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        addView(rightWidgets, rightLp);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        backListener = listener;
    }

    /** Adds an icon button of width x height dp on that side. */
    public void addImageWidget(Position position, int drawableRes, int width, int height,
            OnClickListener listener) {
        float density = getResources().getDisplayMetrics().density;
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(drawableRes);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setOnClickListener(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (width * density),
                (int) (height * density));
        int margin = (int) (12 * density);
        lp.setMargins(margin, 0, margin, 0);
        (position == Position.Left ? leftWidgets : rightWidgets).addView(icon, lp);
    }
}
