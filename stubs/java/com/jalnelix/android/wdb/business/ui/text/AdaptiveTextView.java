// Stand-in for the app's price text: one line that shrinks its text size (down to 9sp) until the
// price fits the width. With points the part from "+" on is shown at 80% size.
package com.jalnelix.android.wdb.business.ui.text;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AdaptiveTextView extends TextView {

    private float baseTextSize;

    public AdaptiveTextView(Context context) {
        this(context, null);
    }

    public AdaptiveTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdaptiveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        baseTextSize = getTextSize();
    }

    public void setPriceText(String text, boolean hasPoints) {
        String value = text == null ? "" : text;
        SpannableString span = new SpannableString(value);
        int plus = value.indexOf('+');
        if (hasPoints && plus >= 0) {
            span.setSpan(new RelativeSizeSpan(0.8f), plus, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
        setText(span);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return;
        }
        int available = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics());
        float size = getTextSize();
        String text = getText().toString();
        TextPaint paint = new TextPaint(getPaint());
        boolean changed = false;
        while (size > min && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
            changed = true;
        }
        if (changed) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
