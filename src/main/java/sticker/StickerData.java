package sticker;

import android.graphics.Matrix;

import data.StickerMatrix;

/**
 * Where a sticker is: its matrix on the screen, where its bitmap is drawn in its own coordinates,
 * and, once it is tied to the photo, its matrix relative to the photo, so that the photo's pan
 * and zoom carry it along.
 */
public class StickerData {
    /** The sticker's matrix on the screen. */
    public StickerMatrix matrix = new StickerMatrix();
    /** Where the drawn bitmap's top-left corner sits in the sticker's own coordinates. */
    public float left;
    public float top;
    /** The screen matrix when the sticker was last tied to the photo; null until it is tied. */
    public StickerMatrix savedMatrix;
    /** The sticker relative to the photo: the screen matrix is this followed by the photo's. */
    public StickerMatrix initialMatrix;
    /** The photo's matrix that the screen matrix goes with. */
    public Matrix photoMatrix;

    public StickerMatrix getSavedMatrix() {
        return savedMatrix;
    }

    public StickerMatrix getInitialMatrix() {
        return initialMatrix;
    }

    /** Ties the sticker, as it is now on the screen, to the photo drawn through photo. */
    public void applyMatrix(Matrix photo) {
        // If photo cannot be inverted, nothing changes and an untied sticker stays untied.
        Matrix inverse = new Matrix();
        if (!photo.invert(inverse)) {
            return;
        }
        photoMatrix = new Matrix(photo);
        initialMatrix = new StickerMatrix(matrix);
        // Stores the sticker relative to the photo. For example, with a photo translated by (10,
        // 0) and the sticker at screen (50, 0), this gives a translation of (40, 0).
        initialMatrix.postConcat(inverse);
        savedMatrix = new StickerMatrix(matrix);
    }

    /** Sets the screen matrix; for a tied sticker the photo's matrix follows from it. */
    public void setMatrix(Matrix m) {
        matrix.set(m);
        Matrix inverse = new Matrix();
        if (initialMatrix != null && initialMatrix.invert(inverse)) {
            // Solves "screen = initial then photo" for photo. photoMatrix is always set whenever
            // initialMatrix is, since applyMatrix sets both.
            photoMatrix.set(inverse);
            photoMatrix.postConcat(matrix);
        }
    }

    /** After the sticker itself moved on the screen, keeps it tied to the photo where it is now. */
    public void moved() {
        if (photoMatrix != null) {
            // Re-ties using the current photo matrix, so the relative matrix takes the sticker's
            // new screen position.
            applyMatrix(photoMatrix);
        }
    }
}
