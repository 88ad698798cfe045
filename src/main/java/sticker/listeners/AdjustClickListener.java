package sticker.listeners;

import android.view.View;

import com.velvoro.timer.auth.StickerActivity;

/**
 * Auto-adjusts the active sticker's levels (its darkest pixel black, its lightest white), or takes
 * that off again.
 */
public class AdjustClickListener implements View.OnClickListener {
    private final StickerActivity activity;

    public AdjustClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without an active sticker the tap does nothing; otherwise each tap flips the flag and
        // redraws so the change shows.
        if (activity.activeSticker != null) {
            activity.activeSticker.autoLevels = !activity.activeSticker.autoLevels;
            activity.activeSticker.invalidate();
        }
    }
}
