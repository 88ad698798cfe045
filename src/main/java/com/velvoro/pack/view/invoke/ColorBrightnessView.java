/*
 * A horizontal slider that fills its padded area with a checkerboard and, over it, a gradient from
 * black to the current hue at full saturation and value. The thumb position maps to hsvValues[3]
 * as a 0..1 fraction. A touch moves the thumb, stores the fraction and sends the whole array to
 * every registered ColorListener; setColor takes a new array from outside and rebuilds both
 * shaders. onSizeChanged must run before the shaders and thumb position match the view, because
 * both use its width and height.
 */
package com.velvoro.pack.view.invoke;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import colorpicker.ColorListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import sweet.camera.selfie.R;

public class ColorBrightnessView extends View implements ColorListener {

	public ArrayList<ColorListener> observers = new ArrayList<>();

	public float viewWidth;
	public float viewHeight;

	public float padding;

	public float thumbX;
	public float thumbY;

	public float dotRadius;

	public Paint brightnessPaint;
	public Paint dotPaint;

	public Paint checkerPaint;

	/**
	 * Entries 0 to 2 are hue, saturation and value as read by Color.HSVToColor; entry 3 holds the
	 * slider fraction from 0 to 1.
	 */
	public float[] hsvValues = new float[4];

	public int lineColor;

	public Paint indicatorPaint;
	public Paint trackPaint;

	public ColorBrightnessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbX = padding;
		thumbY = padding;
		// Twenty dp, for example 40 px at density 2; the dot radius reuses it, so a dot centred
		// between padding and width minus padding stays inside the view horizontally.
		padding = 20.0f * context.getResources().getDisplayMetrics().density;

		dotRadius = padding;

		brightnessPaint = new Paint();

		dotPaint = new Paint();
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(context.getResources().getColor(R.color.slider_dot_color));

		lineColor = context.getResources().getColor(R.color.slider_line_color);

		brightnessPaint.setStyle(Paint.Style.FILL);
		trackPaint = new Paint();
		trackPaint.setColor(Color.GRAY);
		indicatorPaint = new Paint();
		indicatorPaint.setColor(lineColor);
		indicatorPaint.setStrokeWidth(4);

		int n = 256;
		int[] checkerColor = new int[n];
		int i = 0;

		// 16x16 checkerboard of 8px light and dark squares
		while (i < n) {
			// With 16 pixels per row, (i / 8) % 2 is the column half and i / 128 is the row
			// half. For example, i = 8 (row 0, column 8) gets the second colour, and i = 136
			// (row 8, column 8) gets the first.
			checkerColor[i] = i / 8 % 2 == i / 128 ? -5592406 : Color.DKGRAY;

			++i;
		}

		// The 16 by 16 bitmap is tiled in both directions, so the pattern repeats across
		// rectangles of any size.
		BitmapShader checkerShader = new BitmapShader(Bitmap.createBitmap(
				checkerColor, 16, 16, Bitmap.Config.ARGB_8888), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		checkerPaint = new Paint();
		checkerPaint.setShader(checkerShader);
	}

	@Override
	public void addListener(ColorListener colorListener) {
		observers.add(colorListener);
	}

	/**
	 * The thumb position comes from entry 3: with width 400 and padding 40 the track spans 320 px,
	 * so 0.5 puts the thumb at 40 + 160 = 200.
	 */
	public final void updateDotShader() {
		this.thumbX = padding + this.hsvValues[3] * (this.viewWidth - padding * 2.0f);
		// The dot is solid lineColor out to 30% of its radius, then from 31% a second colour that
		// fades to transparent at the edge, centred on the new thumb position.
		this.dotPaint.setShader(new RadialGradient(this.thumbX, this.thumbY, this.dotRadius, new int[]{this.lineColor, this.lineColor, 0x66000000, Color.TRANSPARENT}, new float[]{0.0f, 0.3f, 0.31f, 1.0f}, Shader.TileMode.CLAMP));
	}

	public final void updateBrightnessShader() {
		float[] hsv = Arrays.copyOf(this.hsvValues, 4);
		// The copy keeps only the hue and forces saturation and value to 1, giving the bright end;
		// setting value to 0 then gives the dark end, so the gradient runs from dark on the left
		// to bright on the right.
		hsv[2] = 1.0f;
		hsv[3] = 1.0f;

		hsv[1] = 1.0f;
		int brightColor = Color.HSVToColor(hsv);
		hsv[2] = 0.0f;
		int darkColor = Color.HSVToColor(hsv);
		this.brightnessPaint.setShader(new LinearGradient(this.padding, this.padding, this.viewWidth - this.padding, this.padding, darkColor, brightColor, Shader.TileMode.CLAMP));
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawRect(this.padding, this.padding, this.viewWidth - this.padding, this.viewHeight - this.padding, this.checkerPaint);
		canvas.drawRect(this.padding, this.padding, this.viewWidth - this.padding, this.viewHeight - this.padding, this.brightnessPaint);
		canvas.drawLine(this.thumbX, this.thumbY, this.viewWidth - this.padding, this.thumbY, this.trackPaint);
		canvas.drawLine(this.padding, this.thumbY, this.thumbX, this.thumbY, this.indicatorPaint);
		// thumbX becomes NaN when the track has zero length, for example width 80 with padding 40
		// makes the touch fraction 0/0, and then no dot is drawn.
		if (!Float.isNaN(this.thumbX)) {
			canvas.drawCircle(this.thumbX, this.thumbY, this.dotRadius, this.dotPaint);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.viewWidth = w;
		this.viewHeight = h;
		// Both shaders capture coordinates, so they are rebuilt after the size and the vertical
		// centre are known.
		this.thumbY = h / 2.0f;
		this.updateBrightnessShader();
		this.updateDotShader();
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		float oldX = this.thumbX;
		float oldY = this.thumbY;
		float x = motionEvent.getX();
		motionEvent.getY();
		this.thumbX = x;
		// Clamps the touch into the track: with width 400 and padding 40, x = 10 becomes 40 and
		// gives 0, while x = 220 gives 180 / 320 = 0.5625.
		if (x < this.padding) {
			this.thumbX = this.padding;
		}
		if (this.thumbX > this.viewWidth - this.padding) {
			this.thumbX = this.viewWidth - this.padding;
		}
		this.hsvValues[3] = (this.thumbX - this.padding) / (this.viewWidth - this.padding * 2.0f);
		Iterator<ColorListener> iterator = this.observers.iterator();
		while (iterator.hasNext()) {
			// Listeners get the shared array itself, so they see the new fraction in entry 3
			// before the dot shader is rebuilt.
			iterator.next().setColor(this.hsvValues);
		}
		this.updateDotShader();
		// Invalidate the old and the new dot area
		this.invalidate((int) (oldX - this.dotRadius), (int) (oldY - this.dotRadius), (int) (oldX + this.dotRadius), (int) (this.dotRadius + oldY));
		this.invalidate((int) (this.thumbX - this.dotRadius), (int) (this.thumbY - this.dotRadius), (int) (this.thumbX + this.dotRadius), (int) (this.thumbY + this.dotRadius));
		// Returning true keeps this view receiving the move events that follow a press.
		return true;
	}

	@Override
	public void setColor(float[] hsv) {
		// Copies four entries, so hsv must hold at least four.
		System.arraycopy(hsv, 0, this.hsvValues, 0, this.hsvValues.length);
		// Both shaders are rebuilt and the whole view is redrawn; observers are not notified from
		// here.
		this.updateBrightnessShader();
		this.updateDotShader();
		this.invalidate();
	}
}
