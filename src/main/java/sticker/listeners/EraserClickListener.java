package sticker.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import sticker.EraserView;
import sticker.StickerView;

import com.velvoro.timer.auth.StickerActivity;

/**
 * Opens the eraser over the active sticker, with the brush stored in the "setting" preferences.
 * The sticker is hidden (its opacity set to 0) while the eraser shows it; closing the eraser gives
 * the opacity back.
 */
public class EraserClickListener implements View.OnClickListener {
    private final StickerActivity activity;

    public EraserClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StickerView sticker = activity.activeSticker;
        // While an eraser exists, another tap must not stack a second one over the sticker.
        if (activity.eraserView != null || !activity.presenter.openPanel(activity.llOptionEraser)) {
            return;
        }
        SharedPreferences pref = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        activity.eraserView = new EraserView(activity, sticker, activity.buttonUndo, activity.buttonRedo);
        // Stored brush settings, 50 when none were saved yet, go on the bars first and are then
        // read back into the eraser.
        activity.seekBarSize.setProgress(pref.getInt("size", 50));
        activity.seekBarHardness.setProgress(pref.getInt("hardness", 50));
        activity.eraserView.setBrushSize(activity.seekBarSize.getProgress());
        activity.eraserView.setHardness(activity.seekBarHardness.getProgress());
        // The sticker is hidden so that only the eraser's copy shows while erasing.
        sticker.setBitmapAlpha(0);
        activity.flEraserSticker.addView(activity.eraserView);
        activity.flEraserSticker.setVisibility(View.VISIBLE);
        // Raised in this order so the panel and header end up above the eraser layer.
        activity.flEraserSticker.bringToFront();
        activity.llOptionEraser.bringToFront();
        activity.applyHeader.bringToFront();
        activity.resetToolColors();
        activity.eraserView.updateUndoRedoButtons();
    }
}
