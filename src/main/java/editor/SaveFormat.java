/*
 * Pairs each save format with the Bitmap compression to use, the file extension and the MIME type,
 * so callers read all three from one constant.
 */
package editor;

import android.graphics.Bitmap;

/**
 * The file formats pictures are saved in.
 */
public enum SaveFormat {
    JPG(Bitmap.CompressFormat.JPEG, ".jpg", "image/jpeg");

    public final Bitmap.CompressFormat compressFormat;
    public final String extension;
    public final String mimeType;

    SaveFormat(Bitmap.CompressFormat compressFormat, String extension, String mimeType) {
        this.compressFormat = compressFormat;
        this.extension = extension;
        this.mimeType = mimeType;
    }
}
