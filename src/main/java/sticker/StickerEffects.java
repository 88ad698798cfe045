/*
 * Does the pixel work for StickerView's render step: blur returns a new blurred bitmap, and levels
 * returns a ColorMatrix for the caller to apply. Blur splits the pixels into alpha and
 * premultiplied colour channels, box-blurs each one twice along rows and columns, then divides the
 * colour by alpha again.
 */
package sticker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

/**
 * The pixel work behind a sticker's blur and auto levels.
 */
class StickerEffects {

    /** A box blur of the given radius, run twice over premultiplied pixels so edges fade out. */
    static Bitmap blur(Bitmap src, int radius) {
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        float[][] channels = new float[4][w * h];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float a = Color.alpha(p);
            channels[0][i] = a;
            // Colour is scaled by alpha so that transparent pixels add no colour to their
            // neighbours when averaged.
            channels[1][i] = Color.red(p) * a / 255f;
            channels[2][i] = Color.green(p) * a / 255f;
            channels[3][i] = Color.blue(p) * a / 255f;
        }
        for (float[] channel : channels) {
            for (int pass = 0; pass < 2; pass++) {
                boxPass(channel, w, h, radius, true);
                boxPass(channel, w, h, radius, false);
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            float a = channels[0][i];
            // Where alpha has blurred to zero, the colour is set to zero rather than dividing by
            // zero.
            float k = a > 0 ? 255f / a : 0;
            pixels[i] = Color.argb(clamp(a), clamp(channels[1][i] * k), clamp(channels[2][i] * k),
                    clamp(channels[3][i] * k));
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static void boxPass(float[] data, int w, int h, int radius, boolean rows) {
        int lines = rows ? h : w, length = rows ? w : h;
        float[] line = new float[length];
        for (int l = 0; l < lines; l++) {
            // The line is copied first because the averages are written back into data while the
            // window still reads the old values.
            for (int k = 0; k < length; k++) {
                line[k] = data[rows ? l * w + k : k * w + l];
            }
            float sum = 0;
            // The first window is centred on index 0, and indices past the ends are clamped to the
            // edge values. With radius 2 it sums line[0] three times, then line[1] and line[2].
            for (int k = -radius; k <= radius; k++) {
                sum += line[Math.max(0, Math.min(length - 1, k))];
            }
            for (int k = 0; k < length; k++) {
                data[rows ? l * w + k : k * w + l] = sum / (2 * radius + 1);
                // Slides the window one step by adding the entering sample and dropping the
                // leaving one, both clamped to the line.
                sum += line[Math.min(length - 1, k + radius + 1)] - line[Math.max(0, k - radius)];
            }
        }
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    /** Stretches the levels of the visible pixels so the darkest becomes black and the lightest white. */
    static ColorMatrix levels(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        int min = 255, max = 0;
        for (int p : pixels) {
            if (Color.alpha(p) > 0) {
                int level = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                min = Math.min(min, level);
                max = Math.max(max, level);
            }
        }
        ColorMatrix matrix = new ColorMatrix();
        // With no visible pixels, min stays 255 and max stays 0, so the identity matrix is
        // returned. For min 50 and max 200: scale is 1.7 and shift is -85, so 50 maps to 0 and 200
        // maps to 255.
        if (max > min) {
            float scale = 255f / (max - min), shift = -min * scale;
            matrix.set(new float[]{
                    scale, 0, 0, 0, shift,
                    0, scale, 0, 0, shift,
                    0, 0, scale, 0, shift,
                    0, 0, 0, 1, 0});
        }
        return matrix;
    }
}
