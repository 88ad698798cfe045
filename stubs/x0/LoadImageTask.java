package x0;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.IOException;
import java.io.InputStream;

import z0.LoadFailureListener;

/**
 * Stand-in for SimpleCropView's image load task (not served): decodes the uri through the content
 * resolver, within the view's size limits, and sets the bitmap on the view on its thread, or
 * reports the failure.
 */
public class LoadImageTask implements Runnable {
    private final CropImageView view;
    private final Uri uri;
    private final LoadFailureListener listener;

    public LoadImageTask(CropImageView view, Uri uri, LoadFailureListener listener) {
        this.view = view;
        this.uri = uri;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Bitmap bitmap = fit(view, decode(view, uri));
            view.post(() -> view.setImageBitmap(bitmap));
        } catch (Exception e) {
            view.post(() -> listener.onFailure(e));
        }
    }

    /** Decodes the uri. */
    static Bitmap decode(CropImageView view, Uri uri) throws IOException {
        Bitmap bitmap;
        try (InputStream in = view.getContext().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("No stream for " + uri);
            }
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        return bitmap;
    }

    /** Scales the bitmap down to fit the view's limits A x B. */
    static Bitmap fit(CropImageView view, Bitmap bitmap) {
        float scale = 1f;
        if (view.A > 0) {
            scale = Math.min(scale, (float) view.A / bitmap.getWidth());
        }
        if (view.B > 0) {
            scale = Math.min(scale, (float) view.B / bitmap.getHeight());
        }
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return bitmap;
    }
}
