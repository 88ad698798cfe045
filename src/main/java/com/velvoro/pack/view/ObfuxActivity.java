/*
 * Builds a screen from the eobfux_activity layout, then submits a crop-load task and an image-load
 * task through cropImageView.O, both for the same Uri and each with a callback whose body is
 * empty. It attaches a new GyroscopeObserver to the panorama view, runs AppInitializer with this
 * activity, and sets up a RibbonView in code with a mask drawable, red colour, sizes, text and
 * typeface before calling its a method. Nothing is kept in fields, so all of this runs once per
 * onCreate.
 */
package com.velvoro.pack.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import b0.AppInitializer;

import com.gjiazhe.panoramaimageview.PanoramaImageView;
import com.isseiaoki.simplecropview.CropImageView;

import java.util.Objects;

import o5.RibbonView;

import sweet.camera.selfie.R;

import t.GyroscopeObserver;

import x0.LoadCropImageTask;
import x0.LoadImageTask;

import z0.LoadErrorListener;
import z0.LoadFailureListener;

public class ObfuxActivity extends AppCompatActivity {
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eobfux_activity);

		CropImageView cropImageView = findViewById(R.id.cropImageView);
		Uri uri = Uri.parse("");
		// Throws NullPointerException here if the layout has no cropImageView, before either task
		// is queued.
		Objects.requireNonNull(cropImageView);
		// Both load callbacks have empty bodies, so errors reported through them have no visible
		// effect.
		LoadErrorListener errorListener = new LoadErrorListener() {
			@Override
			public void onError(Throwable e) {

			}
		};
		// Set before the first submit, so the value is in place when the crop-load task is
		// created.
		cropImageView.setInitialFrameScale(0F);
		cropImageView.O.submit(new LoadCropImageTask(cropImageView, uri, null, false, errorListener));
		LoadFailureListener failureListener = new LoadFailureListener() {
			@Override
			public void onFailure(Throwable e) {

			}
		};
		cropImageView.A = 0;
		cropImageView.B = 0;
		cropImageView.O.submit(new LoadImageTask(cropImageView, uri, failureListener));

		PanoramaImageView panoramaImageView = findViewById(R.id.panorama_image_view);
		GyroscopeObserver gyroscopeObserver = new GyroscopeObserver();
		gyroscopeObserver.e = 0.3490658503988659;

		// Associate the GyroscopeObserver with a PanoramaImageView.
		panoramaImageView.setGyroscopeObserver(gyroscopeObserver);
		AppInitializer.initialize(this);
		int color = ContextCompat.getColor(this, R.color.red);
		Drawable drawable = ContextCompat.getDrawable(this, R.drawable.eic_mask_default);
		RibbonView ribbon = new RibbonView(this, null, 0, 6);
		ribbon.b = drawable;
		ribbon.c = color;
		ribbon.e = 10.0f;
		ribbon.d = -45;
		ribbon.f = 8.0f;
		ribbon.g = 4.0f;
		ribbon.h = 8.0f;
		ribbon.i = 4.0f;
		ribbon.setText("Android-Ribbon");
		ribbon.setTextSize(13.0f);
		ribbon.setTextColor(Color.WHITE);
		// Passes the current typeface back with NORMAL, so the typeface stays and only the style
		// is set.
		ribbon.setTypeface(ribbon.getTypeface(), Typeface.NORMAL);
		ribbon.a();
	}
}
