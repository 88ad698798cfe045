package com.gjiazhe.panoramaimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import t.GyroscopeObserver;

/**
 * Stand-in for PanoramaImageView (not served): an ImageView that fills its height with the image
 * and pans it sideways as its gyroscope observer reports the device turning.
 */
public class PanoramaImageView extends ImageView {
    private GyroscopeObserver observer;
    /** -1 shows the image's right edge, 1 its left edge. */
    private float progress;

    public PanoramaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setGyroscopeObserver(GyroscopeObserver observer) {
        if (this.observer != null) {
            this.observer.removeView(this);
        }
        this.observer = observer;
        if (observer != null) {
            observer.addView(this);
            if (isAttachedToWindow()) {
                observer.register(getContext());
            }
        }
    }

    /** Called by the observer with the turn as a share of its largest rotation, -1 to 1. */
    public void updateProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (observer != null) {
            observer.register(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (observer != null) {
            observer.unregister();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicHeight() <= 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        float scale = (float) getHeight() / drawable.getIntrinsicHeight();
        float extra = Math.max(0f, drawable.getIntrinsicWidth() * scale - getWidth());
        canvas.save();
        canvas.translate(-extra / 2f * (1f - progress), 0f);
        canvas.scale(scale, scale);
        drawable.draw(canvas);
        canvas.restore();
    }
}
