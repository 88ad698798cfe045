package download;

import model.StickerItem;

/**
 * Downloads a sticker picked in the shop that is not on the device yet.
 */
public interface StickerDownloadListener {
    /**
     * Passes the picked sticker along with the position it was picked at.
     */
    void downloadSticker(StickerItem stickerItem, int position);
}
