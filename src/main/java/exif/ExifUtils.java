package exif;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

/**
 * Reads the rotation that a picture's EXIF data asks for.
 */
public class ExifUtils {

    /** The picture's rotation in degrees (0, 90, 180 or 270); 0 when it has none or can't be read. */
    public static int getOrientation(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // A provider may give no stream; that counts as no rotation.
            if (in == null) {
                return 0;
            }
            int orientation = new ExifInterface(in).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored orientations also give 0, since only the rotation is reported.
                default:
                    return 0;
            }
        } catch (Exception e) {
            // Any failure, such as a missing file or unreadable data, yields 0 rather than an
            // error.
            return 0;
        }
    }
}
