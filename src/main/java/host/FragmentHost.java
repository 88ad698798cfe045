package host;

import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * The screen that hosts the camera's fragments: they close themselves through it, and hand it
 * pictures picked from the gallery to save.
 */
public interface FragmentHost {

    /**
     * A hosted fragment calls this to take itself off the screen when it closes.
     */
    void removeFragment(Fragment fragment);

    /** Queues the picked picture for saving; false when it cannot be. */
    boolean saveGalleryImage(Uri origUri, Uri openUri, int orientation);
}
