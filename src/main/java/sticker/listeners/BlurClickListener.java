package sticker.listeners;

import android.view.View;

import sticker.StickerView;

import com.velvoro.timer.auth.StickerActivity;

/**
 * Opens the blur panel for the active sticker, its bar at the sticker's blur.
 */
public class BlurClickListener implements View.OnClickListener {
    private final StickerActivity activity;

    public BlurClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StickerView sticker = activity.activeSticker;
        // The bar is set only when openPanel returns true; a blur radius of 5 puts it at 20.
        if (activity.presenter.openPanel(activity.llOptionBlur)) {
            activity.sbBlur.setProgress(sticker.blurRadius * 4);
        }
    }
}
