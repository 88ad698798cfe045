package callback;

import model.StickerItem;

/**
 * Puts a sticker picked in the shop on the photo.
 */
public interface StickerActionListener {
    /**
     * position is the row's adapter position at the time of the tap.
     */
    void loadSticker(StickerItem stickerItem, int position);
}
