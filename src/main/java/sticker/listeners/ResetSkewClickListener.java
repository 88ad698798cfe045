/*
 * Sets the active sticker's skewX and skewY back to zero and redraws it; with no active sticker a
 * click does nothing.
 */
package sticker.listeners;

import android.view.View;

import com.velvoro.timer.auth.StickerActivity;

/**
 * Takes the skew off the active sticker.
 */
public class ResetSkewClickListener implements View.OnClickListener {
    private final StickerActivity activity;

    public ResetSkewClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.activeSticker != null) {
            activity.activeSticker.skewX = 0;
            activity.activeSticker.skewY = 0;
            // The skew fields are plain values, so the view must be redrawn to show the change.
            activity.activeSticker.invalidate();
        }
    }
}
