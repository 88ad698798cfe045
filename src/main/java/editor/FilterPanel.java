package editor;

import android.view.View;

/**
 * The filter sheet over the camera preview.
 */
public class FilterPanel {
    public final View view;

    public FilterPanel(View view) {
        this.view = view;
    }

    /** Hides the sheet; true when it was showing. */
    public boolean hide() {
        // INVISIBLE counts as hidden too: false is returned and the visibility is left as it is.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        view.setVisibility(View.GONE);
        return true;
    }
}
