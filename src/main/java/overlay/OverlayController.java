package overlay;

import android.view.View;

/**
 * Keeps the overlay's views upright: refresh turns them against the device orientation.
 */
public class OverlayController {
    public final View[] views;
    public boolean enabled;
    public int orientation;

    public OverlayController(View... views) {
        this.views = views;
    }

    public void refresh() {
        for (View view : views) {
            // Turned opposite to the device, so orientation 90 gives rotation -90 degrees.
            view.setRotation(-orientation);
        }
    }
}
