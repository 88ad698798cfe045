/*
 * Shows a saturation–value square for the hue held in hsvColor, with a draggable dot marking the
 * current pick. The picture is a small 64×46 bitmap stretched over the view and inset by padding.
 * Touches move the dot, turn its position back into saturation and value, and push hsvColor to
 * every registered listener. setColor works the other way, rebuilding the picture and moving the
 * dot from incoming HSV values. The geometry uses height for both axes, and onMeasure passes the
 * width spec twice, so the view is laid out square.
 */
package com.velvoro.timer.auth.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import colorpicker.ColorListener;

import java.util.ArrayList;

import sweet.camera.selfie.R;

public class ColorSVRectView extends View implements ColorListener {
  public ArrayList<ColorListener> listeners = new ArrayList<>();

  public int width, height;
  public Paint dotPaint = new Paint();
  public float padding;
  public float radius;
  /**
   * NaN until the first size change, which keeps onDraw from drawing the dot before it has a
   * position.
   */
  public float centerX = Float.NaN;
  public float centerY;
  /**
   * Hue, saturation, value and a fourth entry that this view only copies along; listeners receive
   * this array itself, not a copy.
   */
  public float[] hsvColor = new float[] { 0f, 1f, 1f, 1f };
  public RectF bounds = new RectF();
  public Paint bitmapPaint;
  public Bitmap hueBitmap;
  public int lineColor = 0xff33b5e5;

  public ColorSVRectView(Context context, AttributeSet attrs) {
    super(context, attrs);

    radius = 20f * context.getResources().getDisplayMetrics().density;
    padding = radius;

    bitmapPaint = new Paint();

    dotPaint.setStyle(Paint.Style.FILL);
    if (isInEditMode()) {
      dotPaint.setColor(0x646464);
      lineColor = 0x888888;
    } else {
      dotPaint.setColor(context.getResources().getColor(R.color.slider_dot_color));
      lineColor = context.getResources().getColor(R.color.slider_line_color);
    }

    bitmapPaint.setStyle(Paint.Style.FILL);
    bitmapPaint.setAntiAlias(true);
    bitmapPaint.setFilterBitmap(true);

    hueBitmap = Bitmap.createBitmap(64, 46, Bitmap.Config.ARGB_8888);
    buildHueBitmap();
  }

  @Override public void addListener(ColorListener listener) { listeners.add(listener); }

  public void buildHueBitmap() {
    int width = hueBitmap.getWidth();
    int height = hueBitmap.getHeight();

    float[] hsv = new float[3];

    int count = width * height;
    int pixels[] = new int[count];

    hsv[0] = hsvColor[0];

    // saturation grows left to right, value falls top to bottom
    for (int i = 0; i < count; i++) {
      // For the 64×46 bitmap, column 0 has saturation 0 and column 63 has 63/64; row 0 has value 1
      // and row 45 has 1/46.
      float saturation = (i % width) / (float)width;
      float value = (height - (i / width)) / (float)height;
      hsv[1] = saturation;
      hsv[2] = value;
      pixels[i] = Color.HSVToColor(hsv);
    }
    hueBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
  }

  public final void updateCenter() {
    double value = hsvColor[2];

    // Maps saturation and value into the padded square: with height 400 and padding 20, saturation
    // 0.5 gives x 200 and value 1 gives y 20.
    centerX = (float)((double)(height - 2.0f * padding) * hsvColor[1] + padding);
    centerY = (float)((height - 2.0f * padding) * (1.0 - value) + padding);
  }

  public final void updateShader() {
    // A solid lineColor core fills the inner 30% of the radius, then a translucent black fringe
    // fades to clear at the edge; it is centred on the dot, so it must be rebuilt after every
    // move.
    Shader shader = new RadialGradient(centerX, centerY, radius, new int[] { lineColor, lineColor, 0x66000000, 0x00000000 },
        new float[] { 0, 0.3f, 0.31f, 1 }, Shader.TileMode.CLAMP);
    dotPaint.setShader(shader);
  }

  @Override public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // The bitmap is inset by padding on each side, so the dot, whose radius equals padding, still
    // fits when it sits on an edge.
    bounds.set(canvas.getClipBounds());
    bounds.top += padding;
    bounds.bottom -= padding;
    bounds.left += padding;
    bounds.right -= padding;

    canvas.drawBitmap(hueBitmap, null, bounds, bitmapPaint);

    if (!Float.isNaN(centerX)) {
      canvas.drawCircle(centerX, centerY, radius, dotPaint);
    }
  }

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The height spec is replaced by the width spec.
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }

  @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
    width = w;
    height = h;
    updateCenter();
    updateShader();
    buildHueBitmap();
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    // Invalidates the old dot area before moving the dot, and the new area afterwards.
    invalidate((int)(centerX - radius), (int)(centerY - radius), (int)(centerX + radius), (int)(centerY + radius));

    float x = event.getX();
    float y = event.getY();

    // Clamps the touch into the padded area, so y = padding gives value 1 and y = height − padding
    // gives value 0.
    x = Math.max(Math.min(x, (width - padding)), padding);
    y = Math.max(Math.min(y, (height - padding)), padding);

    centerX = x;
    centerY = y;
    float value = 1f - (y - padding) / (height - 2 * padding);
    float saturation = (x - padding) / (height - 2 * padding);
    value = (value > 1f) ? 1f : value;
    hsvColor[2] = value;
    hsvColor[1] = saturation;
    for (ColorListener listener : listeners) {
      listener.setColor(hsvColor);
    }
    updateShader();
    invalidate((int)(centerX - radius), (int)(centerY - radius), (int)(centerX + radius), (int)(centerY + radius));
    return true;
  }

  @Override public void setColor(float[] hsv) {
    // Compares hue, saturation and value only; a change to the fourth entry alone is stored
    // without a redraw. The incoming array must hold at least four entries, since all four are
    // copied.
    if (hsv[0] != hsvColor[0] || hsv[1] != hsvColor[1] || hsv[2] != hsvColor[2]) {
      System.arraycopy(hsv, 0, hsvColor, 0, hsvColor.length);
      updateCenter();
      updateShader();
      buildHueBitmap();
      invalidate();
      updateCenter();
      updateShader();
    } else {
      hsvColor[3] = hsv[3];
    }
  }
}
