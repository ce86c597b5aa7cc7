// Stand-in for the app's loading/error overlay: a FrameLayout laid over the content that shows a
// spinner (loading), a message with a retry button (error, no network), or an image with a message;
// showNormal() hides it. The retry button shows only when a retry listener is set; a click shows
// the spinner and calls onRetry(button).
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WDLoadingLayout extends FrameLayout {

    public interface OnRetryListener {
        void onRetry(Object view);
    }

    private static final String DEFAULT_ERROR = "加载失败，请稍后重试";
    private static final String NO_NETWORK = "网络不给力，请检查网络后重试";

    private ProgressBar progressBar;
    private ImageView imageView;
    private TextView messageView;
    private TextView retryView;
    private OnRetryListener retryListener;
    private boolean retryOffered;

    public WDLoadingLayout(Context context) {
        this(context, null);
    }

    public WDLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WDLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.WHITE);
        // takes the touches, so the content behind cannot be used while it shows
        setClickable(true);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        progressBar = new ProgressBar(context);
        box.addView(progressBar);

        imageView = new ImageView(context);
        box.addView(imageView);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(Color.parseColor("#999999"));
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, (int) (12 * density), 0, 0);
        box.addView(messageView);

        retryView = new TextView(context);
        retryView.setText("重新加载");
        retryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        retryView.setTextColor(Color.parseColor("#333333"));
        int padH = (int) (20 * density);
        int padV = (int) (8 * density);
        retryView.setPadding(padH, padV, padH, padV);
        LinearLayout.LayoutParams retryLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        retryLp.topMargin = (int) (16 * density);
        box.addView(retryView, retryLp);
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    showLoading();
                    retryListener.onRetry(v);
                }
            }
        });

        // starts in the loading state; its own visibility stays as the layout gave it
        applyState(true, 0, null, false);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
        retryView.setVisibility(retryOffered && listener != null ? VISIBLE : GONE);
    }

    public void showLoading() {
        show(true, 0, null, false);
    }

    public void showNormal() {
        setVisibility(GONE);
    }

    public void showError() {
        showError(null);
    }

    public void showError(String message) {
        show(false, 0, TextUtils.isEmpty(message) ? DEFAULT_ERROR : message, true);
    }

    public void showNoNetwork() {
        show(false, 0, NO_NETWORK, true);
    }

    public void showImageMessage(String message, int drawableRes) {
        show(false, drawableRes, message, false);
    }

    private void show(boolean loading, int drawableRes, String message, boolean retry) {
        setVisibility(VISIBLE);
        applyState(loading, drawableRes, message, retry);
    }

    private void applyState(boolean loading, int drawableRes, String message, boolean retry) {
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        imageView.setVisibility(GONE);
        if (drawableRes != 0) {
            try {
                imageView.setImageResource(drawableRes);
                imageView.setVisibility(VISIBLE);
            } catch (Resources.NotFoundException e) {
                imageView.setImageDrawable(null);
            }
        }
        messageView.setText(message == null ? "" : message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        retryOffered = retry;
        retryView.setVisibility(retry && retryListener != null ? VISIBLE : GONE);
    }
}
