// Stand-in for the app's image library view (a Fresco SimpleDraweeView in the app): an ImageView.
// load(): "" or null clears; "res:///<id>" shows that resource; a file path or file:// URI decodes
// the file; content:// and android.resource:// go to setImageURI; any other URL (the network,
// which is not here) is kept (getUrl()) and the placeholder is shown.
package com.qualator.wdimage.imagelib.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

import java.io.File;

public class WdImageView extends ImageView {

    private static final int MAX_DECODE_SIZE = 2048;

    private String url;
    private Drawable placeholder;
    private boolean showingPlaceholder;
    private float aspectRatio;
    private boolean roundAsCircle;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();

    public WdImageView(Context context) {
        super(context);
    }

    public WdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The last address given to load/showImgWithUri ("res:///<id>" for load(int)). */
    public String getUrl() {
        return url;
    }

    public void load(String uri) {
        url = uri;
        showingPlaceholder = false;
        if (uri == null || uri.isEmpty()) {
            setImageDrawable(null);
        } else if (uri.startsWith("res://")) {
            try {
                showResource(Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1)));
            } catch (NumberFormatException e) {
                showPlaceholder();
            }
        } else if (uri.startsWith("file://") || uri.startsWith("/")) {
            String path = uri.startsWith("/") ? uri : Uri.parse(uri).getPath();
            Bitmap bitmap = decodeFile(path);
            if (bitmap != null) {
                setImageBitmap(bitmap);
            } else {
                showPlaceholder();
            }
        } else if (uri.startsWith("content://") || uri.startsWith("android.resource://")) {
            setImageURI(Uri.parse(uri));
        } else {
            showPlaceholder();
        }
    }

    public void load(int resId) {
        url = "res:///" + resId;
        showingPlaceholder = false;
        showResource(resId);
    }

    public void showImgWithUri(String uri) {
        load(uri);
    }

    private void showResource(int resId) {
        try {
            setImageResource(resId);
        } catch (Resources.NotFoundException e) {
            showPlaceholder();
        }
    }

    private void showPlaceholder() {
        setImageDrawable(placeholder != null ? placeholder : new ColorDrawable(0xFFEEEEEE));
        showingPlaceholder = true;
    }

    private static Bitmap decodeFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_DECODE_SIZE || options.outHeight / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Maps Fresco's scale types onto the ImageView ones (others fit centre). */
    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        if (scaleType == ScalingUtils.ScaleType.CENTER) {
            setScaleType(ScaleType.CENTER);
        } else if (scaleType == ScalingUtils.ScaleType.CENTER_CROP) {
            setScaleType(ScaleType.CENTER_CROP);
        } else if (scaleType == ScalingUtils.ScaleType.CENTER_INSIDE) {
            setScaleType(ScaleType.CENTER_INSIDE);
        } else if (scaleType == ScalingUtils.ScaleType.FIT_XY) {
            setScaleType(ScaleType.FIT_XY);
        } else {
            // Fresco scale types with no branch above, such as FIT_START, FIT_END and FOCUS_CROP,
            // all fall through to FIT_CENTER here, even though ImageView has its own FIT_START and
            // FIT_END.
            setScaleType(ScaleType.FIT_CENTER);
        }
    }

    /** Shown while there is no image, and for addresses that cannot be loaded here. */
    public void setPlaceHolderImg(Drawable drawable) {
        placeholder = drawable;
        if (getDrawable() == null || showingPlaceholder) {
            showPlaceholder();
        }
    }

    /** width / height; the height follows the width when the width is fixed. */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    /** Clips the image to a circle with a border of this colour and width (px). */
    public void setRoundAsCircle(int borderColor, float borderWidth) {
        roundAsCircle = true;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        ViewGroup.LayoutParams lp = getLayoutParams();
        boolean widthFixed = widthMode == MeasureSpec.EXACTLY || (widthMode == MeasureSpec.AT_MOST
                && lp != null && lp.width == ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is derived only when the width is fixed. If the width wraps its content, the
        // ratio is ignored. The width is never derived from a fixed height.
        if (aspectRatio > 0 && widthFixed) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) ((width - getPaddingLeft() - getPaddingRight()) / aspectRatio)
                    + getPaddingTop() + getPaddingBottom();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!roundAsCircle) {
            super.onDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        int saved = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
        float stroke = borderPaint.getStrokeWidth();
        if (stroke > 0) {
            canvas.drawCircle(cx, cy, radius - stroke / 2f, borderPaint);
        }
    }
}
