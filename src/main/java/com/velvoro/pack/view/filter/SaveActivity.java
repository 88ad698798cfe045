/*
 * Shows a saved picture and a row of share buttons. onCreate reads "param_uri" and "param_path"
 * from the launching intent: a non-empty Uri is decoded into the preview, otherwise a non-empty
 * path sets savedToPath and is shown as text. Each share button asks ShareIntentFactory for a path
 * or Uri intent, picked by savedToPath, with its own numeric target code, and hands the result to
 * launchShareIntent together with a display name. The activity also loads a banner and wires the
 * more, home and back buttons.
 */
package com.velvoro.pack.view.filter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import share.StartShareRunnable;

import navigation.GoHomeClickListener;

import share.ShareIntentFactory;

import display.StatusBarUtils;

import exif.ExifUtils;

import imaging.ImageUtils;

import sweet.camera.selfie.R;

import ads.AdBannerUtils;

import share.ShareMoreClickListener;

public class SaveActivity extends FragmentActivity {
	public static final int DEFAULT_CODE = 0;

	/**
	 * True only after the path branch of onCreate runs; every share handler reads it to choose
	 * createPathIntent, otherwise savedUri is used, which stays null when neither extra was
	 * present.
	 */
	public boolean savedToPath;
	public String savedPath;

	public Uri savedUri;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.esave_activity);

		StatusBarUtils.setStatusBarColor(this, R.color.black);
		final TextView txtSavePath = findViewById(R.id.txt_save_path);
		final ImageView imgSaveMain = findViewById(R.id.imv_save_main);
		if (getIntent() != null) {
			String paramUri = getIntent().getStringExtra("param_uri");
			final String possibleOutputPath = getIntent().getStringExtra("param_path");
			// The Uri extra is checked first, so when both extras are given the path is ignored,
			// savedToPath stays false and no path text is shown.
			if (paramUri != null && !paramUri.equals("")) {
				//it is a Uri
				savedUri = Uri.parse(paramUri);
				// The EXIF orientation is read before decoding because decodeUri takes it as an
				// argument.
				final int orientation = ExifUtils.getOrientation(this, savedUri);
				final Bitmap bitmap = ImageUtils.decodeUri(this, savedUri, orientation, 1500);
				// A null bitmap leaves the image empty and shows a placeholder colour instead.
				if (bitmap != null) {
					imgSaveMain.setImageBitmap(bitmap);
				} else {
					imgSaveMain.setBackgroundColor(ContextCompat.getColor(this, R.color.place_holder_even));
				}
			} else if (possibleOutputPath != null && !possibleOutputPath.equals("")) {
				savedToPath = true;
				savedPath = possibleOutputPath;
				//it is a path
				txtSavePath.setText("Saved to: " + possibleOutputPath);
			}
		}
		AdBannerUtils.loadBanner(this, findViewById(R.id.fml_save_ads), 2, false);

		findViewById(R.id.imv_save_fb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the code (1 here) reaches the factory; the name "Facebook" is used just for
				// the toast if no intent comes back. The other buttons follow the same pattern
				// with codes 4, 2, 12, 3, 5 and 10.
				Intent intent = savedToPath
						? ShareIntentFactory.createPathIntent(SaveActivity.this, 1, savedPath)
						: ShareIntentFactory.createUriIntent(SaveActivity.this, 1, savedUri);
				launchShareIntent(SaveActivity.this, intent, "Facebook");
			}
		});

		findViewById(R.id.imv_save_mess).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = savedToPath
						? ShareIntentFactory.createPathIntent(SaveActivity.this, 4, savedPath)
						: ShareIntentFactory.createUriIntent(SaveActivity.this, 4, savedUri);
				launchShareIntent(SaveActivity.this, intent, "Messenger");
			}
		});

		findViewById(R.id.imv_save_insta).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = savedToPath
						? ShareIntentFactory.createPathIntent(SaveActivity.this, 2, savedPath)
						: ShareIntentFactory.createUriIntent(SaveActivity.this, 2, savedUri);
				launchShareIntent(SaveActivity.this, intent, "Instagram");
			}
		});

		findViewById(R.id.imv_save_twitter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = savedToPath
						? ShareIntentFactory.createPathIntent(SaveActivity.this, 12, savedPath)
						: ShareIntentFactory.createUriIntent(SaveActivity.this, 12, savedUri);
				launchShareIntent(SaveActivity.this, intent, "Twitter");
			}
		});

		findViewById(R.id.imv_save_whatsapp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = savedToPath
						? ShareIntentFactory.createPathIntent(SaveActivity.this, 3, savedPath)
						: ShareIntentFactory.createUriIntent(SaveActivity.this, 3, savedUri);
				launchShareIntent(SaveActivity.this, intent, "Whatsapp");
			}
		});


		findViewById(R.id.imv_save_wechat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = savedToPath
						? ShareIntentFactory.createPathIntent(SaveActivity.this, 5, savedPath)
						: ShareIntentFactory.createUriIntent(SaveActivity.this, 5, savedUri);
				launchShareIntent(SaveActivity.this, intent, "Wechat");
			}
		});


		findViewById(R.id.imv_save_line).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = savedToPath
						? ShareIntentFactory.createPathIntent(SaveActivity.this, 10, savedPath)
						: ShareIntentFactory.createUriIntent(SaveActivity.this, 10, savedUri);
				launchShareIntent(SaveActivity.this, intent, "Line");
			}
		});

		findViewById(R.id.imv_save_more).setOnClickListener(new ShareMoreClickListener(this));

		findViewById(R.id.imv_save_home).setOnClickListener(new GoHomeClickListener(this, 1));

		findViewById(R.id.imvBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen only; no result is set for the caller.
				finish();
			}
		});
	}

	/**
	 * A null intent from the factory shows a toast with the app name filled into both format
	 * slots. A non-null intent is passed, with the activity, to StartShareRunnable, which goes to
	 * showInterstitial.
	 */
	public static void launchShareIntent(SaveActivity activity, Intent intent, String app) {

		if (intent != null) {
			AdBannerUtils.showInterstitial(activity, new StartShareRunnable(activity, intent), false);
		} else {
			Toast.makeText(activity, String.format(activity.getString(R.string.no_messager_app), app, app),
					 Toast.LENGTH_SHORT).show();
		}
	}
}
