package sticker.listeners;

import android.view.View;

import com.velvoro.timer.auth.StickerActivity;

/**
 * Puts a black-and-white effect on the active sticker, or takes it off again.
 */
public class EffectClickListener implements View.OnClickListener {
    private final StickerActivity activity;

    public EffectClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each tap flips grayscale on or off and redraws; with no active sticker the tap does
        // nothing.
        if (activity.activeSticker != null) {
            activity.activeSticker.grayscale = !activity.activeSticker.grayscale;
            activity.activeSticker.invalidate();
        }
    }
}
