package data;

import android.graphics.Matrix;

/**
 * A sticker's matrix: on the screen, or relative to the photo it sits on.
 */
public class StickerMatrix extends Matrix {

    public StickerMatrix() {
        super();
    }

    /**
     * Copies src's values; later changes to either matrix don't reach the other.
     */
    public StickerMatrix(Matrix src) {
        super(src);
    }
}
