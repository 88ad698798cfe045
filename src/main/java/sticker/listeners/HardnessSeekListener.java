/*
 * Writes every hardness change to the "setting" preferences and passes it to the open eraser, if
 * there is one.
 */
package sticker.listeners;

import android.content.Context;
import android.widget.SeekBar;

import com.velvoro.timer.auth.StickerActivity;

/**
 * Sets the eraser's brush hardness and keeps it in the "setting" preferences.
 */
public class HardnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final StickerActivity activity;

    public HardnessSeekListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set from code, as when the eraser opens, is stored
        // too.
        activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("hardness", progress).apply();
        if (activity.eraserView != null) {
            activity.eraserView.setHardness(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
