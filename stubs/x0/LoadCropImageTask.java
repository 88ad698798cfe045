package x0;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import com.isseiaoki.simplecropview.CropImageView;

import z0.LoadErrorListener;

/**
 * Stand-in for SimpleCropView's load-and-crop task (not served): decodes the uri through the
 * content resolver (at half size for a preview), cuts out the given region (null: all of it),
 * fits it to the view's size limits and sets the bitmap on the view on its thread, or reports
 * the failure.
 */
public class LoadCropImageTask implements Runnable {
    private final CropImageView view;
    private final Uri uri;
    private final Rect region;
    private final boolean preview;
    private final LoadErrorListener listener;

    public LoadCropImageTask(CropImageView view, Uri uri, Rect region, boolean preview,
            LoadErrorListener listener) {
        this.view = view;
        this.uri = uri;
        this.region = region;
        this.preview = preview;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            int sampleSize = preview ? 2 : 1;
            Bitmap bitmap = LoadImageTask.decode(view, uri, sampleSize);
            if (region != null) {
                Rect cut = new Rect(region.left / sampleSize, region.top / sampleSize,
                        region.right / sampleSize, region.bottom / sampleSize);
                if (!cut.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
                    throw new IllegalArgumentException("Region " + region + " is outside the image");
                }
                bitmap = Bitmap.createBitmap(bitmap, cut.left, cut.top, cut.width(), cut.height());
            }
            Bitmap result = LoadImageTask.fit(view, bitmap);
            view.post(() -> view.setImageBitmap(result));
        } catch (Exception e) {
            view.post(() -> listener.onError(e));
        }
    }
}
