/*
 * Writes every brush size change to the "setting" preferences under "size" and passes it to the
 * open eraser.
 */
package sticker.listeners;

import android.content.Context;
import android.widget.SeekBar;

import com.velvoro.timer.auth.StickerActivity;

/**
 * Sets the eraser's brush size and keeps it in the "setting" preferences.
 */
public class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final StickerActivity activity;

    public SizeSeekListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("size", progress).apply();
        // eraserView is null while the eraser is closed; the stored size is then read when the
        // eraser opens next.
        if (activity.eraserView != null) {
            activity.eraserView.setBrushSize(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
