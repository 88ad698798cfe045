/*
 * Keeps the eraser's result by calling finishErasing with true, and only then has the presenter
 * close the eraser panel.
 */
package sticker.listeners;

import android.view.View;

import com.velvoro.timer.auth.StickerActivity;

/**
 * Closes the eraser and keeps the erased bitmap.
 */
public class DoneEraserClickListener implements View.OnClickListener {
    private final StickerActivity activity;

    public DoneEraserClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishErasing(true);
        activity.presenter.closePanel();
    }
}
