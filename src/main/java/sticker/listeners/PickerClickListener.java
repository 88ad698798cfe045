package sticker.listeners;

import android.graphics.Color;
import android.view.View;

import colorpicker.ColorListener;

import com.velvoro.pack.view.invoke.ColorBrightnessView;
import com.velvoro.timer.auth.StickerActivity;
import com.velvoro.timer.auth.gallery.ColorSVRectView;

import sweet.camera.selfie.R;

/**
 * Swaps the colour list for the colour picker: the saturation/value square and the strength bar,
 * which start from the active sticker's colour and colour it as they move. The bar sets how
 * strongly the colour covers the sticker.
 */
public class PickerClickListener implements View.OnClickListener, ColorListener {
    private final StickerActivity activity;
    private boolean joined;

    public PickerClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.activeSticker == null) {
            return;
        }
        ColorSVRectView square = activity.findViewById(R.id.colorSVRect);
        ColorBrightnessView bar = activity.findViewById(R.id.colorBrightness);
        // The square and bar are tied to each other and to this listener once; the joined flag
        // keeps later taps from adding them again.
        if (!joined) {
            square.addListener(bar);
            bar.addListener(square);
            square.addListener(this);
            bar.addListener(this);
            joined = true;
        }
        // A sticker with no colour (0) starts the picker from red.
        int color = activity.activeSticker.stickerColor != 0 ? activity.activeSticker.stickerColor : Color.RED;
        // Four entries: hue, saturation and value from colorToHSV, then alpha as 0 to 1, so alpha
        // 128 gives about 0.502.
        float[] hsv = new float[4];
        Color.colorToHSV(color, hsv);
        hsv[3] = Color.alpha(color) / 255f;
        square.setColor(hsv);
        bar.setColor(hsv);
        activity.reColor.setVisibility(View.GONE);
        activity.findViewById(R.id.llColorPicker).setVisibility(View.VISIBLE);
    }

    @Override
    public void setColor(float[] hsv) {
        if (activity.activeSticker != null) {
            // Alpha goes back to 0..255: 0.502 × 255 rounds to 128.
            activity.activeSticker.setStickerColor(Color.HSVToColor(Math.round(hsv[3] * 255), hsv));
        }
    }

    /** The sticker is the picker's last stop: nothing listens to it. */
    @Override
    public void addListener(ColorListener listener) {
    }
}
