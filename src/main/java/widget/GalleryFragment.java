package widget;

import androidx.fragment.app.Fragment;

import host.FragmentHost;

/**
 * The gallery shown over the camera; its host removes it when it closes.
 */
public class GalleryFragment extends Fragment {

    /**
     * Must be called while attached to an activity that is a FragmentHost.
     */
    public void close() {
        ((FragmentHost) requireActivity()).removeFragment(this);
    }
}
