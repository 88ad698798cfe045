/*
 * Closes the skew panel through the presenter and leaves the sticker's skewX and skewY as they
 * are.
 */
package sticker.listeners;

import android.view.View;

import com.velvoro.timer.auth.StickerActivity;

/**
 * Closes the skew panel; the skew stays.
 */
public class DoneSkewClickListener implements View.OnClickListener {
    private final StickerActivity activity;

    public DoneSkewClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.presenter.closePanel();
    }
}
