package sticker.listeners;

import android.view.View;

import sticker.StickerView;

import com.velvoro.timer.auth.StickerActivity;

/**
 * Opens the rotate panel (turn left or right, flip) for the active sticker.
 */
public class RotateClickListener implements View.OnClickListener {
    private final StickerActivity activity;

    public RotateClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StickerView sticker = activity.activeSticker;
        // The sticker redraws only when openPanel returns true.
        if (activity.presenter.openPanel(activity.llOptionRotate)) {
            sticker.invalidate();
        }
    }
}
