package sticker;

import android.content.Context;
import android.view.View;

import data.StickerMatrix;

/**
 * A view in the sticker container: it is drawn through the matrix in its {@link StickerData}.
 */
public class StickerBase extends View {
    public StickerData transform = new StickerData();

    public StickerBase(Context context) {
        super(context);
    }

    public StickerData getStickerData() {
        return transform;
    }

    /**
     * Changes the StickerData that getStickerData returns in place, so its holders see the new
     * matrix.
     */
    public void setMatrix(StickerMatrix matrix) {
        transform.setMatrix(matrix);
        invalidate();
    }
}
