package sticker;

/**
 * Hears when a sticker becomes the selected one.
 */
public interface StickerListener {
    /**
     * Called by setViewSelected(true) every time, even when already selected.
     */
    void onStickerSelected(StickerView sticker);
}
