package sticker;

import android.view.View;

/**
 * The sticker tray under the camera preview, either expanded or folded away.
 */
public class StickerPanel {
    public final View view;
    public boolean expanded;

    public StickerPanel(View view) {
        this.view = view;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // GONE rather than INVISIBLE, so the folded tray takes no layout space.
        view.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }
}
