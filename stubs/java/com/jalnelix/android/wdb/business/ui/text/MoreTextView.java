// Stand-in for the app's expandable text: the text (getShowTextView()) and, when it runs past 5
// lines, a "全文"/"收起" toggle under it. setText(text, collapsed) sets the text and the state;
// changeCollapsed(false) turns folding off (the full text shows, no toggle). The listener gets the
// new collapsed state after each toggle.
package com.jalnelix.android.wdb.business.ui.text;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoreTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 5;

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(boolean collapsed);
    }

    /** The text part. setOpenRegionUrl(true) makes web links in later texts clickable. */
    public static class ShowTextView extends TextView {

        public ShowTextView(Context context) {
            super(context);
        }

        public void setOpenRegionUrl(boolean open) {
            setAutoLinkMask(open ? Linkify.WEB_URLS : 0);
            setMovementMethod(open ? LinkMovementMethod.getInstance() : null);
        }
    }

    private ShowTextView showTextView;
    private TextView toggleView;
    private boolean collapsed = true;
    private boolean collapsible = true;
    private OnExpandStateChangeListener listener;

    public MoreTextView(Context context) {
        this(context, null);
    }

    public MoreTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        showTextView = new ShowTextView(context);
        showTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        showTextView.setTextColor(Color.parseColor("#333333"));
        addView(showTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        toggleView = new TextView(context);
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggleView.setTextColor(Color.parseColor("#4A6C9B"));
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapsed = !collapsed;
                requestLayout();
                if (listener != null) {
                    listener.onExpandStateChanged(collapsed);
                }
            }
        });
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ShowTextView getShowTextView() {
        return showTextView;
    }

    public void setText(String text, boolean collapsed) {
        this.collapsed = collapsed;
        showTextView.setText(text == null ? "" : text);
        requestLayout();
    }

    /** Turns folding on or off. */
    public void changeCollapsed(boolean collapsible) {
        this.collapsible = collapsible;
        requestLayout();
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean foldable = false;
        if (collapsible && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()
                    - showTextView.getCompoundPaddingLeft() - showTextView.getCompoundPaddingRight();
            if (width > 0) {
                StaticLayout layout = new StaticLayout(showTextView.getText(), showTextView.getPaint(), width,
                        Layout.Alignment.ALIGN_NORMAL, showTextView.getLineSpacingMultiplier(),
                        showTextView.getLineSpacingExtra(), showTextView.getIncludeFontPadding());
                foldable = layout.getLineCount() > COLLAPSED_LINES;
            }
        }
        int maxLines = foldable && collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE;
        if (showTextView.getMaxLines() != maxLines) {
            showTextView.setMaxLines(maxLines);
        }
        String toggleText = collapsed ? "全文" : "收起";
        if (!toggleText.contentEquals(toggleView.getText())) {
            toggleView.setText(toggleText);
        }
        int visibility = foldable ? VISIBLE : GONE;
        if (toggleView.getVisibility() != visibility) {
            toggleView.setVisibility(visibility);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
