package sticker.listeners;

import android.view.View;

import sticker.StickerView;

import com.velvoro.timer.auth.StickerActivity;

/**
 * Opens the opacity panel for the active sticker and remembers its opacity, which back puts back.
 */
public class TransparentClickListener implements View.OnClickListener {
    private final StickerActivity activity;

    public TransparentClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StickerView sticker = activity.activeSticker;
        if (activity.presenter.openPanel(activity.llOptionTransparent)) {
            // Remembered before the bar can change it, so back can restore it; the bar then starts
            // at that same alpha.
            activity.stickerOpacity = sticker.stickerPaint.getAlpha();
            activity.skbStickerOpacity.setProgress(activity.stickerOpacity);
        }
    }
}
