package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import storage.StoragePaths;

/**
 * Decodes pictures for the screens and saves edited ones to the app's picture folder.
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /**
     * Decodes the picture so that neither side is longer than maxSize, turned by orientation
     * degrees; null when it can't be read.
     */
    public static Bitmap decodeUri(Context context, Uri uri, int orientation, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size; it uses up the stream, so the pixels need a
            // second open.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // A size of zero or less means the decoder could not read the data as a picture.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            // Halves while the halved side still reaches maxSize: 4000 with a maxSize of 1000
            // gives sample 4, about 1000 pixels.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            // Sampling goes only by powers of two, so this scales the rest: 3000 with a maxSize of
            // 1000 gives sample 2, 1500 pixels, scale 0.667.
            float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.postScale(scale, scale);
            matrix.postRotate(orientation);
            // When nothing needs changing, the decoded bitmap is returned without a copy; 360
            // counts as no turn.
            if (scale == 1f && orientation % 360 == 0) {
                return bitmap;
            }
            // createBitmap sizes the result to the turned bounds, so no translation is needed.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception | OutOfMemoryError e) {
            // A picture too big for memory yields null instead of crashing the app.
            Log.w(TAG, "Cannot decode " + uri, e);
            return null;
        }
    }

    /**
     * Writes the bitmap as PNG to subFolder of the app's picture folder and returns its uri, or
     * null when it can't be written. With scan set, the media scanner is told of the new file.
     */
    public static Uri saveToGallery(Context context, Bitmap bitmap, String fileName, String subFolder, boolean scan) {
        File folder = new File(StoragePaths.directory + subFolder);
        folder.mkdirs();
        File file = new File(folder, fileName);
        // An existing file of that name is overwritten; PNG is lossless, so the quality of 100
        // changes nothing.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.w(TAG, "Cannot save " + file, e);
            return null;
        }
        if (scan) {
            // The scan runs in the background, and the uri is returned before it ends.
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/png"}, null);
        }
        return Uri.fromFile(file);
    }
}
