package transform;

import android.graphics.Matrix;
import android.util.Log;

/**
 * Checks and describes matrices.
 */
public class MatrixUtils {
    private static final String TAG = "MatrixUtils";

    /**
     * A matrix holding a NaN or infinite value would make its view vanish: such a matrix is reset
     * to the identity. Returns whether the matrix was valid.
     */
    public static boolean validate(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        for (float value : values) {
            // One bad value is enough to reset the whole matrix.
            if (Float.isNaN(value) || Float.isInfinite(value)) {
                Log.w(TAG, "Invalid matrix reset: " + matrix);
                matrix.reset();
                return false;
            }
        }
        return true;
    }

    /** The matrix's scale, rotation and translation in words, also written to the log. */
    public static String describe(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        // For scale s and rotation θ, scaleX = s·cosθ and skewY = s·sinθ, so 0.866 and 0.5 give
        // scale 1.000 and rotation 30.0.
        float scale = (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
        float degrees = (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
        // The US locale keeps a dot as the decimal mark whatever the device language.
        String text = String.format(java.util.Locale.US, "scale %.3f, rotation %.1f, translation (%.1f, %.1f)",
                scale, degrees, v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]);
        Log.d(TAG, text);
        return text;
    }
}
