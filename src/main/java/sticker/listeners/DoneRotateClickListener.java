package sticker.listeners;

import android.view.View;

import com.velvoro.timer.auth.StickerActivity;

/**
 * Closes the rotate panel; the turns and flips stay.
 */
public class DoneRotateClickListener implements View.OnClickListener {
    private final StickerActivity activity;

    public DoneRotateClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only closes the panel; the sticker's turns and flips are left as they are.
        activity.presenter.closePanel();
    }
}
