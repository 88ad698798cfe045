package panel;

import android.widget.PopupWindow;

/**
 * One of the camera's popups (settings, timer, grid, filter).
 */
public class PopupPanel {
    public final PopupWindow window;

    public PopupPanel(PopupWindow window) {
        this.window = window;
    }

    /** Dismisses the popup; true when it was showing. */
    public boolean hide() {
        // False lets a caller tell that nothing was closed.
        if (!window.isShowing()) {
            return false;
        }
        window.dismiss();
        return true;
    }
}
