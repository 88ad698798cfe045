package sticker.listeners;

import android.view.View;

import sweet.camera.selfie.R;

import com.velvoro.timer.auth.StickerActivity;

/**
 * Goes back from the colour picker to the colour list, or from the list out of the colour panel.
 */
public class BackColorClickListener implements View.OnClickListener {
    private final StickerActivity activity;

    public BackColorClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View picker = activity.findViewById(R.id.llColorPicker);
        // Back works in two steps: from the picker it returns to the colour list, and only from
        // the list does it close the panel.
        if (picker.getVisibility() == View.VISIBLE) {
            picker.setVisibility(View.GONE);
            activity.reColor.setVisibility(View.VISIBLE);
        } else {
            activity.presenter.closePanel();
        }
    }
}
