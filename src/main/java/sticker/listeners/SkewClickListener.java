package sticker.listeners;

import android.view.View;

import sticker.StickerView;

import com.velvoro.timer.auth.StickerActivity;

/**
 * Opens the skew panel: dragging the active sticker skews it until the panel closes.
 */
public class SkewClickListener implements View.OnClickListener {
    private final StickerActivity activity;

    public SkewClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StickerView sticker = activity.activeSticker;
        if (activity.presenter.openPanel(activity.llOptionSkew)) {
            // The skew at opening is kept on the presenter, and dragging skews the sticker only
            // while skewMode is set.
            activity.presenter.savedSkewX = sticker.skewX;
            activity.presenter.savedSkewY = sticker.skewY;
            sticker.skewMode = true;
        }
    }
}
