package sticker;

import android.view.View;
import android.view.ViewGroup;

import com.velvoro.timer.auth.StickerActivity;

/**
 * Keeps one sticker selected in its container: when a sticker is selected, the others lose their
 * selection, and the editor takes it as its active sticker and shows the option menu for it.
 */
public class TextSelectListener implements StickerListener {
    public ViewGroup container;

    public TextSelectListener(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onStickerSelected(StickerView sticker) {
        if (container == null) {
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // setViewSelected(false) does not call back into this listener, so this loop cannot
            // recurse.
            if (child != sticker && child instanceof StickerView) {
                ((StickerView) child).setViewSelected(false);
            }
        }
        if (container.getContext() instanceof StickerActivity) {
            StickerActivity activity = (StickerActivity) container.getContext();
            activity.activeSticker = sticker;
            // The option menu shows only while the panel is closed. bringToFront raises it above
            // its siblings.
            if (activity.presenter != null && !activity.presenter.isPanelOpen()) {
                sticker.canShowMenu = true;
                activity.llOptionMenu.setVisibility(View.VISIBLE);
                activity.llOptionMenu.bringToFront();
            }
        }
    }
}
