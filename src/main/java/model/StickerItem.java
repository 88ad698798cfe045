package model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import download.StickerDownloader;

/**
 * One sticker in the shop and where its picture comes from. A local one (location 0) is a
 * resource (localType 2), an asset (1) or a downloaded file (3); a remote one (location 1) must
 * be downloaded first; location 2 is a picture file at filePath.
 */
public class StickerItem {
    public static final int LOCATION_LOCAL = 0;
    public static final int LOCATION_REMOTE = 1;
    public static final int LOCATION_FILE = 2;
    public static final int TYPE_ASSET = 1;
    public static final int TYPE_RESOURCE = 2;
    public static final int TYPE_DOWNLOADED = 3;
    /** status of a sticker that is on the device */
    public static final int STATUS_DOWNLOADED = 3;

    public int location;
    public int localType;
    /**
     * status is set only for a remote sticker found already downloaded; otherwise it stays 0.
     */
    public int status;
    public int resId;
    public String assetPath;
    public String filePath;
    public String downloadUrl;
    public String fileName;
    public boolean isDownloading;
    public boolean hasCachedBitmap;
    private Bitmap cachedBitmap;

    public static StickerItem resource(int resId) {
        StickerItem item = new StickerItem();
        item.location = LOCATION_LOCAL;
        item.localType = TYPE_RESOURCE;
        item.resId = resId;
        return item;
    }

    public static StickerItem asset(String assetPath) {
        StickerItem item = new StickerItem();
        item.location = LOCATION_LOCAL;
        item.localType = TYPE_ASSET;
        item.assetPath = assetPath;
        return item;
    }

    /** A sticker fetched from baseUrl + fileName; one downloaded before is already local. */
    public static StickerItem remote(Context context, String baseUrl, String fileName) {
        StickerItem item = new StickerItem();
        item.fileName = fileName;
        // Plain concatenation, so baseUrl must end with its separator: "stickers/" plus "a.png"
        // gives "stickers/a.png".
        item.downloadUrl = baseUrl + fileName;
        // Checked once when the item is built; a download finishing later does not change location
        // here.
        if (StickerDownloader.stickerFile(context, fileName).isFile()) {
            item.status = STATUS_DOWNLOADED;
            item.location = LOCATION_LOCAL;
            item.localType = TYPE_DOWNLOADED;
        } else {
            item.location = LOCATION_REMOTE;
        }
        return item;
    }

    /** The downloaded picture decoded before, decoded again if it was recycled. */
    public Bitmap getCachedBitmap(Context context) {
        // A fresh Options each time, so no setting from an earlier decode carries over.
        if (cachedBitmap == null || cachedBitmap.isRecycled()) {
            return decodeBitmap(context, new BitmapFactory.Options());
        }
        return cachedBitmap;
    }

    /** Decodes the downloaded picture and keeps it for later loads. */
    public Bitmap decodeBitmap(Context context, BitmapFactory.Options options) {
        Bitmap bitmap = BitmapFactory.decodeFile(StickerDownloader.stickerFile(context, fileName).getPath(), options);
        // A failed decode (missing or unreadable file) leaves the earlier bitmap and flag as they
        // were; hasCachedBitmap is never cleared here.
        if (bitmap != null) {
            cachedBitmap = bitmap;
            hasCachedBitmap = true;
        }
        return bitmap;
    }
}
