package sticker.listeners;

import android.view.View;

import com.velvoro.timer.auth.StickerActivity;

/**
 * Closes the opacity panel and stores the opacity, which back puts back from now on.
 */
public class DoneTransparentClickListener implements View.OnClickListener {
    private final StickerActivity activity;

    public DoneTransparentClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The stored opacity becomes what a later back restores; with no active sticker the old
        // value is kept.
        if (activity.activeSticker != null) {
            activity.stickerOpacity = activity.activeSticker.stickerPaint.getAlpha();
        }
        activity.presenter.closePanel();
    }
}
