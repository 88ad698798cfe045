package v4;

import android.view.View;
import android.view.ViewGroup;

import com.velvoro.timer.auth.StickerActivity;

/**
 * Keeps the option menu and the Done button right as stickers are added to and removed from the
 * container.
 */
public class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    private final StickerActivity activity;

    public HierarchyListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (!activity.presenter.isPanelOpen()) {
            activity.showDoneButton();
        }
    }

    /** When the active sticker goes, its menu and panels go with it. */
    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (child == activity.activeSticker) {
            activity.activeSticker = null;
            activity.hideOptionPanels();
            activity.showDoneButton();
            activity.layoutBottomSticker.bringToFront();
        }
    }
}
