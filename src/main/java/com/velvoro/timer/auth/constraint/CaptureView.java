/*
 * Draws a grid overlay for taking a picture in several shots, plus an optional rotated logo. The
 * grid is fitted to aspectRatio and split into rows × columns cells. Cells below capturedCount get
 * a white outline, the cell at capturedCount is left clear, and later cells are dimmed.
 * setGridSize clears progress whenever the grid changes, and resetCapture recycles the held
 * bitmap. isCaptureComplete reports true once every cell is counted, or whenever captureAtOnce is
 * set.
 */
package com.velvoro.timer.auth.constraint;

import geometry.CellSplitter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.velvoro.provider.connection.home.DensityUtil;

public class CaptureView extends View {

  public int columns;
  public int rows;
  public float aspectRatio;

  /**
   * Number of cells already captured; it is also the index of the one cell that onDraw leaves
   * without any overlay.
   */
  public int capturedCount;
  public Bitmap capturedBitmap;
  public Bitmap previewBitmap;
  public int pendingCount;

  public Drawable logoDrawable;
  public Rect logoBounds = new Rect();

  public int orientation;
  public boolean captureAtOnce = false;

  public Paint paint = new Paint();

  public CaptureView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void resetCapture() {
    if (capturedBitmap != null) {
      capturedBitmap.recycle();
      capturedBitmap = null;
    }
    // Redraws only when something visible may change: earlier progress, a grid that is being
    // drawn, or a logo.
    boolean invalidate = capturedCount != 0 || !captureAtOnce;
    invalidate |= logoDrawable != null;
    capturedCount = 0;
    if (invalidate) invalidate();
  }

  public final void drawLogo(Canvas canvas, int orientation) {
    if (logoDrawable != null) {
      int canvasWidth = canvas.getWidth();
      int canvasHeight = canvas.getHeight();

      // With a 1000 px wide canvas the padding is 40 and the logo is 250 wide.
      int padding = canvasWidth / 25;
      int logoWidth = canvasWidth / 4;
      // The logo height scales the width by intrinsic height over width; a drawable with zero
      // intrinsic width would divide by zero.
      int logoHeight = logoWidth * logoDrawable.getIntrinsicHeight() / logoDrawable.getIntrinsicWidth();

      logoBounds.left = padding;
      logoBounds.top = padding;
      logoBounds.right = padding + logoWidth;
      logoBounds.bottom = padding + logoHeight;

      logoDrawable.setBounds(logoBounds);
      canvas.save();
      // Counter-rotates about the logo centre, e.g. orientation 90 turns the canvas 270 degrees
      // and 0 leaves it unrotated.
      canvas.rotate((360 - orientation) % 360, logoBounds.centerX(), logoBounds.centerY());
      logoDrawable.draw(canvas);
      canvas.restore();
    }
  }

  public boolean isCaptureComplete() { return capturedCount >= rows * columns || captureAtOnce; }

  public void setGridSize(int columns, int rows, float aspectRatio) {
    if (columns != this.columns || rows != this.rows || this.aspectRatio != aspectRatio) {
      resetCapture();
      this.rows = rows;
      this.columns = columns;
      this.aspectRatio = aspectRatio;
    }
  }

  /**
   * Hands the bitmap to the caller and drops the field, so a later resetCapture does not recycle
   * it.
   */
  public Bitmap getCapturedBitmap() {
    Bitmap bitmap = capturedBitmap;
    capturedBitmap = null;
    return bitmap;
  }

  @Override public void onDraw(Canvas canvas) {

    if (rows * columns > 1 && !captureAtOnce) {
      Rect rect;

      int width = getWidth();
      int height = getHeight();

      // Fits the grid inside the view and centres it: 1920×1080 with aspectRatio 4/3 gives width
      // 1440 and xOffset 240, and portrait 1080×1920 gives height 1440 and yOffset 240.
      if (width > height) {
        int newWidth = (int) (height * aspectRatio);
        int xOffset = (width - newWidth) / 2;
        rect = new Rect(xOffset, 0, newWidth + xOffset, height);
      } else {
        int newHeight = (int) (width * aspectRatio);
        int yOffset = (height - newHeight) / 2;
        rect = new Rect(0, yOffset, width , newHeight + yOffset);
      }

      if (capturedCount > 0 && capturedBitmap != null) {
        canvas.drawBitmap(capturedBitmap, new Rect(0, 0, capturedBitmap.getWidth(), capturedBitmap.getHeight()), rect, null);
      }

      Rect[] cells = CellSplitter.split(rect, rows, columns, false);
      // Cells before capturedCount are outlined, the cell at capturedCount gets nothing so it
      // stays fully visible, and the rest are filled with a translucent dark colour.
      for (int i = 0; i < cells.length; i++) {
        if (i < capturedCount) {
          paint.setStyle(Paint.Style.STROKE);
          paint.setStrokeWidth(DensityUtil.dpToPx(3));
          paint.setColor(Color.WHITE);
          canvas.drawRect(cells[i], paint);
        } else if (i > capturedCount) {
          paint.setStyle(Paint.Style.FILL);
          paint.setColor(0x6028292D);
          canvas.drawRect(cells[i], paint);
        }
      }
    }

    canvas.save();
    // Moves the logo down by half the space left outside an aspectRatio-tall band, e.g. (1920 −
    // 1080 × 4/3) / 2 = 240, so its padding is measured from the top of that band.
    canvas.translate(0, (canvas.getHeight() - canvas.getWidth() * aspectRatio) / 2);
    drawLogo(canvas,  orientation);
    canvas.restore();

    super.onDraw(canvas);
  }

  public void setCaptureAtOnce(boolean captureAtOnce) {
    this.captureAtOnce = captureAtOnce;
    invalidate();
  }

  public void setLogoImage(int resId) {
    logoDrawable = null;
    // -1 clears the logo instead of loading a resource.
    if (resId != -1) {
      logoDrawable = ResourcesCompat.getDrawable(getResources(), resId, null);
    }
    invalidate();
  }

  public void setOrientation(int orientation) {
    if (orientation != this.orientation) {
      this.orientation = orientation;
      // Only the logo depends on orientation, so without a logo no redraw is needed.
      if (logoDrawable != null) invalidate();
    }
  }

}
