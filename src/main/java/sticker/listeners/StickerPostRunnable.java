package sticker.listeners;

import android.view.View;

import sticker.StickerView;

import com.velvoro.timer.auth.StickerActivity;

/**
 * Finishes placing a new sticker once it is laid out: it shows its frame and becomes the active
 * sticker, with the option menu.
 */
public class StickerPostRunnable implements Runnable {
    private final StickerActivity activity;

    public StickerPostRunnable(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StickerView sticker = activity.newSticker;
        // The sticker may be gone, or already removed from the container, when this runs; then
        // nothing is activated.
        if (sticker == null || sticker.getParent() == null) {
            return;
        }
        sticker.canShowMenu = true;
        sticker.invalidate();
        activity.activeSticker = sticker;
        // With a panel open the option menu stays hidden.
        if (!activity.presenter.isPanelOpen()) {
            activity.llOptionMenu.setVisibility(View.VISIBLE);
            activity.llOptionMenu.bringToFront();
        }
    }
}
