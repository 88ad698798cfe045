package com.velvoro.provider.connection.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import exif.ExifUtils;
import imaging.ImageUtils;
import sweet.camera.selfie.R;

/**
 * A plain stand-in for the photo editor, the edit screen for a picked picture: opens the picture
 * in the intent's data and, on Done, returns it unchanged with RESULT_OK. Back returns
 * RESULT_CANCELED; a picture that cannot be read closes the screen with RESULT_CANCELED.
 */
public class FilterShowActivity extends Activity {
    /**
     * Passed to decodeUri as the size bound for the decoded picture.
     */
    private static final int MAX_SIZE = 2048;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen only when the caller asks with "launch-fullscreen".
        if (getIntent().getBooleanExtra("launch-fullscreen", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        final Uri uri = getIntent().getData();
        // The EXIF orientation of the same uri is passed along to the decode.
        Bitmap bitmap = uri == null ? null
                : ImageUtils.decodeUri(this, uri, ExifUtils.getOrientation(this, uri), MAX_SIZE);
        // A missing uri and an unreadable picture end the same way.
        if (bitmap == null) {
            Toast.makeText(this, R.string.fail_open_picture, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        root.addView(imageView);
        Button done = new Button(this);
        done.setId(R.id.edit_done);
        done.setText(R.string.edit_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uri handed back is the one received; nothing was written.
                setResult(RESULT_OK, new Intent().setData(uri));
                finish();
            }
        });
        // Done sits at the bottom centre, over the picture.
        root.addView(done, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }
}
