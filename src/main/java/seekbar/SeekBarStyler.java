/*
 * Tints a seek bar's progress track and thumb from two colour resources.
 */
package seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

/**
 * Colours seek bars.
 */
public class SeekBarStyler {

    /**
     * Both arguments are colour resource ids, resolved through the context.
     */
    public static void tint(Context context, SeekBar seekBar, int progressColorRes, int thumbColorRes) {
        seekBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, progressColorRes)));
        seekBar.setThumbTintList(ColorStateList.valueOf(ContextCompat.getColor(context, thumbColorRes)));
    }
}
