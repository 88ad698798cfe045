/*
 * Image view that measures itself as a square, keeping the width the parent allows and forcing the
 * height to match it.
 */
package com.velvoro.transformation.plugins.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CollectionImageView extends ImageView {

    public CollectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        // The measured height is discarded: a 120 px wide view ends up 120 × 120.
        setMeasuredDimension(width, width);
    }
}
