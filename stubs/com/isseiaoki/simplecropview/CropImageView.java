package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for SimpleCropView's CropImageView (not served): an ImageView that draws a crop frame,
 * centred and sized by the initial frame scale, over the image it shows.
 */
public class CropImageView extends ImageView {
    /** Runs the view's load tasks, one at a time, off the main thread; an idle thread ends. */
    public final ExecutorService O = new ThreadPoolExecutor(0, 1, 1L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), runnable -> {
                Thread thread = new Thread(runnable, "crop-load");
                thread.setDaemon(true);
                return thread;
            });
    /** Largest width of a loaded bitmap, 0 for none. */
    public int A;
    /** Largest height of a loaded bitmap, 0 for none. */
    public int B;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float frameScale = 1f;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** The crop frame's share of the image's width and height. */
    public void setInitialFrameScale(float scale) {
        frameScale = scale;
        invalidate();
    }

    /**
     * Draws a fixed frame only: unlike SimpleCropView, whose frame the user drags and resizes,
     * this view handles no touches.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null || frameScale <= 0f) {
            return;
        }
        RectF image = new RectF(drawable.getBounds());
        getImageMatrix().mapRect(image);
        image.offset(getPaddingLeft(), getPaddingTop());
        float insetX = image.width() * (1f - frameScale) / 2f;
        float insetY = image.height() * (1f - frameScale) / 2f;
        image.inset(insetX, insetY);
        canvas.drawRect(image, framePaint);
    }
}
