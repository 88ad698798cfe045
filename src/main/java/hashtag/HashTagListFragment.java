package hashtag;

import androidx.fragment.app.Fragment;

import host.FragmentHost;

/**
 * The hashtag list shown over the camera; its host removes it when it closes.
 */
public class HashTagListFragment extends Fragment {

    /**
     * The activity must implement FragmentHost; called while detached, this throws.
     */
    public void close() {
        ((FragmentHost) requireActivity()).removeFragment(this);
    }
}
