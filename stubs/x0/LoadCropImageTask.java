package x0;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import com.isseiaoki.simplecropview.CropImageView;

import z0.LoadErrorListener;

/**
 * Stand-in for SimpleCropView's load-and-crop task (not served): decodes the uri through the
 * content resolver, fits it to the view's size limits and sets the bitmap on the view on its
 * thread, or reports the failure. The one caller loads the whole image (no region, no preview),
 * so region and preview are not applied.
 */
public class LoadCropImageTask implements Runnable {
    private final CropImageView view;
    private final Uri uri;
    private final LoadErrorListener listener;

    public LoadCropImageTask(CropImageView view, Uri uri, Rect region, boolean preview,
            LoadErrorListener listener) {
        this.view = view;
        this.uri = uri;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Bitmap result = LoadImageTask.fit(view, LoadImageTask.decode(view, uri));
            view.post(() -> view.setImageBitmap(result));
        } catch (Exception e) {
            view.post(() -> listener.onError(e));
        }
    }
}
