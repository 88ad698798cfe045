/*
 * Strokes each rectangle in its public faces list with a fixed green outline. Callers fill the
 * list, and clear empties it and requests a redraw.
 */
package com.velvoro.transformation.name.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a frame around each face found in the preview; clear removes them.
 */
public class FaceView extends View {
    /**
     * Rectangles are drawn exactly as given, in the canvas's own coordinates, with no scaling.
     */
    public final List<RectF> faces = new ArrayList<>();
    public final Paint paint = new Paint();

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        // Opaque green with a 4 px stroke; the STROKE style leaves the inside of each face
        // undrawn.
        paint.setColor(0xFF4CAF50);
    }

    public void clear() {
        faces.clear();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (RectF face : faces) {
            canvas.drawRect(face, paint);
        }
    }
}
