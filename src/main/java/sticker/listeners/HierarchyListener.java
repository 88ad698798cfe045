package sticker.listeners;

import android.view.View;
import android.view.ViewGroup;

import com.velvoro.timer.auth.StickerActivity;

import sticker.StickerView;

/**
 * Keeps the option menu and the Done button right as stickers are added to and removed from the
 * container, and ties each added sticker to the photo so that it follows the photo's pan and zoom.
 */
public class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    private final StickerActivity activity;

    public HierarchyListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // a copy comes in at its place; a loaded sticker is tied again once it is placed
        if (child instanceof StickerView) {
            ((StickerView) child).transform.applyMatrix(activity.getCombinedMatrix());
        }
        // A sticker added while a panel is open does not bring back the Done button.
        if (!activity.presenter.isPanelOpen()) {
            activity.showDoneButton();
        }
    }

    /** When the active sticker goes, its menu and panels go with it. */
    @Override
    public void onChildViewRemoved(View parent, View child) {
        // Only removing the active sticker clears it; removing any other sticker leaves the menu
        // and panels as they are.
        if (child == activity.activeSticker) {
            activity.activeSticker = null;
            activity.hideOptionPanels();
            activity.showDoneButton();
            activity.layoutBottomSticker.bringToFront();
        }
    }
}
