package presenter;

import android.app.Activity;
import android.view.View;

import com.velvoro.timer.auth.StickerActivity;

import sticker.StickerView;

/**
 * Opens and closes the sticker editor's tool panels for its active sticker. While a panel is open
 * the sticker's frame and the Done button are hidden.
 */
public class StickerPresenter {
    public Activity activity;
    /** The active sticker's skew when the skew panel opened, put back when it is cancelled. */
    public float savedSkewX;
    public float savedSkewY;

    public StickerPresenter(Activity activity) {
        this.activity = activity;
    }

    private StickerActivity host() {
        return (StickerActivity) activity;
    }

    /** Shows panel for the active sticker; false when there is none. */
    public boolean openPanel(View panel) {
        StickerActivity host = host();
        StickerView sticker = host.activeSticker;
        if (sticker == null) {
            return false;
        }
        // Drawn without its menu frame while a panel is open; invalidate redraws it now.
        sticker.canShowMenu = false;
        sticker.invalidate();
        // Only one tool panel is visible at a time.
        host.hideOptionPanels();
        panel.setVisibility(View.VISIBLE);
        panel.bringToFront();
        host.buttonDone.setVisibility(View.INVISIBLE);
        return true;
    }

    /** Closes the open panel and goes back to the option menu; no sticker stays in skew mode. */
    public void closePanel() {
        StickerActivity host = host();
        host.hideOptionPanels();
        // Every sticker in the container leaves skew mode, not just the active one.
        for (int i = 0; host.stickerContainer != null && i < host.stickerContainer.getChildCount(); i++) {
            if (host.stickerContainer.getChildAt(i) instanceof StickerView) {
                ((StickerView) host.stickerContainer.getChildAt(i)).skewMode = false;
            }
        }
        // The option menu comes back only when a sticker is still active.
        if (host.activeSticker != null) {
            host.activeSticker.canShowMenu = true;
            host.activeSticker.invalidate();
            host.llOptionMenu.setVisibility(View.VISIBLE);
            host.llOptionMenu.bringToFront();
        }
        host.showDoneButton();
    }

    public boolean isPanelOpen() {
        StickerActivity host = host();
        // The option menu is not counted, so only a tool panel makes this true; all six views must
        // exist.
        View[] panels = {host.llOptionEraser, host.llOptionSkew, host.llOptionTransparent, host.llOptionRotate,
                host.llOptionBlur, host.llOptionColor};
        for (View panel : panels) {
            if (panel.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /** Leaves the skew panel putting back the skew the sticker had when it opened. */
    public void onSkewCancelTap() {
        StickerView sticker = host().activeSticker;
        if (sticker != null) {
            // Restored before closePanel, so its invalidate redraws the sticker with the old skew.
            sticker.skewX = savedSkewX;
            sticker.skewY = savedSkewY;
        }
        closePanel();
    }
}
