/*
 * Closes the blur panel through the presenter without touching the sticker, so the blur radius
 * chosen while it was open remains.
 */
package sticker.listeners;

import android.view.View;

import com.velvoro.timer.auth.StickerActivity;

/**
 * Closes the blur panel; the blur stays.
 */
public class DoneBlurClickListener implements View.OnClickListener {
    private final StickerActivity activity;

    public DoneBlurClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.presenter.closePanel();
    }
}
