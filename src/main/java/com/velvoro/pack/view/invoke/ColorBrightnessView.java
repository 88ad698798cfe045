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

/**
 * Horizontal slider for hsvValues[3]. A touch updates the value and notifies the observers, while
 * setColor pulls in a colour from outside.
 */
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

	public float[] hsvValues = new float[4];

	public int lineColor;

	public Paint indicatorPaint;
	public Paint trackPaint;

	public ColorBrightnessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// These read padding while it is still 0. onSizeChanged and updateDotShader later set the
		// real positions.
		thumbX = padding;
		thumbY = padding;
		// Padding is 20dp in pixels, for example 40px at density 2. The dot radius equals it.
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
		int n2 = 0;

		// 16x16 checkerboard of 8px light and dark squares
		while (n2 < n) {
			// With 16 pixels per row, (n2 / 8) % 2 is the column half and n2 / 128 is the row
			// half. For example, n2 = 8 (row 0, column 8) gets the second colour, and n2 = 136
			// (row 8, column 8) gets the first.
			int n3 = n2 / 8;
			checkerColor[n2] = n3 % 2 == n2 / 128 ? -5592406 : -12303292;

			++n2;
		}

		BitmapShader checkerShader = new BitmapShader(Bitmap.createBitmap(
				checkerColor, 16, 16, Bitmap.Config.ARGB_8888), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		checkerPaint = new Paint();
		checkerPaint.setShader(checkerShader);
	}

	@Override
	public void addListener(ColorListener colorListener) {
		observers.add(colorListener);
	}

	public final void updateDotShader() {
		// Maps 0..1 onto the track. For example, width 400, padding 40 and value 0.5 give x = 200.
		float f = this.thumbX = padding + this.hsvValues[3] * (this.viewWidth - padding * 2.0f);
		float f2 = this.thumbY;
		float f3 = this.dotRadius;
		// The dot is solid lineColor out to 30% of its radius, then jumps to translucent black at
		// 31% and fades to transparent at the edge.
		this.dotPaint.setShader(new RadialGradient(f, f2, f3, new int[]{this.lineColor, this.lineColor, 0x66000000, 0}, new float[]{0.0f, 0.3f, 0.31f, 1.0f}, Shader.TileMode.CLAMP));
	}

	public final void updateBrightnessShader() {
		// Works on a copy so hsvValues is untouched. Only the first three entries feed HSVToColor.
		float[] hSVTo = Arrays.copyOf(this.hsvValues, 4);
		hSVTo[2] = 1.0f;
		hSVTo[3] = 1.0f;
		int n2 = 1;

		hSVTo[n2] = 1.0f;
		int n3 = Color.HSVToColor(hSVTo);
		hSVTo[2] = 0.0f;
		int n4 = Color.HSVToColor(hSVTo);
		float f2 = this.padding;
		// Runs from black (value 0) on the left to the fully bright, saturated hue on the right.
		this.brightnessPaint.setShader(new LinearGradient(f2, f2, this.viewWidth - f2, f2, n4, n3, Shader.TileMode.CLAMP));
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0);
		float f2 = this.padding;
		float f3 = this.viewHeight;
		float f4 = this.padding;
		canvas.drawRect(f2, f2, this.viewWidth - f2, f3 - f2, this.checkerPaint);
		f2 = this.padding;
		f3 = this.viewHeight;
		f4 = this.padding;
		canvas.drawRect(f2, f2, this.viewWidth - f2, f3 - f2, this.brightnessPaint);
		f4 = thumbX;
		canvas.drawLine(f4, f3 = this.thumbY, this.viewWidth - this.padding, f3, this.trackPaint);
		canvas.drawLine(this.padding, this.thumbY, this.thumbX, this.thumbY, this.indicatorPaint);
		// thumbX can become NaN, for example when the width equals twice the padding and
		// onTouchEvent divides 0 by 0.
		if (!Float.isNaN(this.thumbX)) {
			canvas.drawCircle(this.thumbX, this.thumbY, this.dotRadius, this.dotPaint);
		}
	}

	@Override
	public void onSizeChanged(int n, int n2, int n3, int n4) {
		this.viewWidth = n;
		this.viewHeight = n2;
		// Both shaders depend on the width, so they are rebuilt on every resize.
		this.thumbY = n2 / 2.0f;
		this.updateBrightnessShader();
		this.updateDotShader();
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// The old dot position is kept so its area can be repainted.
		float f2 = this.thumbX;
		float f3 = this.thumbY;
		float x = motionEvent.getX();
		motionEvent.getY();
		this.thumbX = x;
		float f4 = this.padding;
		if (x < f4) {
			this.thumbX = f4;
		}
		if (this.thumbX > this.viewWidth - f4) {
			this.thumbX = this.viewWidth - f4;
		}
		float[] fArray = this.hsvValues;
		// Inverse of updateDotShader. With the clamping above, the result stays within 0..1 while
		// the width exceeds twice the padding.
		fArray[3] = (this.thumbX - f4) / (this.viewWidth - f4 * 2.0f);
		Iterator<ColorListener> iterator = this.observers.iterator();
		while (iterator.hasNext()) {
			// Observers receive the live hsvValues array, not a copy.
			iterator.next().setColor(fArray);
		}
		this.updateDotShader();
		// Invalidate the old and the new dot area
		float f5 = this.dotRadius;
		this.invalidate((int) (f2 - f5), (int) (f3 - f5), (int) (f2 + f5), (int) (f5 + f3));
		f2 = this.thumbX;
		f5 = this.dotRadius;
		f3 = this.thumbY;
		this.invalidate((int) (f2 - f5), (int) (f3 - f5), (int) (f2 + f5), (int) (f3 + f5));
		return true;
	}

	@Override
	public void setColor(float[] fArray) {
		float[] fArray2 = this.hsvValues;
		// Copies four entries, so fArray must hold at least four.
		System.arraycopy(fArray, 0, fArray2, 0, fArray2.length);
		this.updateBrightnessShader();
		this.updateDotShader();
		this.invalidate();
	}
}
