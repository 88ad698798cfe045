/*
 * Shows one page of the shop as a five-column grid of the parent ShopFragment's stickers for this
 * page's index. Taps and download requests on the stickers go through the adapter to the hosting
 * activity.
 */
package page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.StickerAdapter;
import callback.StickerActionListener;
import download.StickerDownloadListener;
import shop.ShopFragment;

/**
 * One page of the sticker shop: a grid of the page's stickers. The screen that hosts the shop
 * loads and downloads the stickers picked here.
 */
public class ShopPageFragment extends Fragment {
    private static final String ARG_PAGE = "page";

    public RecyclerView recyclerView;
    public StickerAdapter adapter;

    /**
     * The page index goes in the arguments, which the framework keeps when it recreates the
     * fragment, so the page still finds its list afterwards.
     */
    public static ShopPageFragment newInstance(int page) {
        ShopPageFragment fragment = new ShopPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Must be nested in a ShopFragment, whose pages list is already built in its own onCreate.
        ShopFragment shop = (ShopFragment) getParentFragment();
        recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 5));
        // The activity must implement both listener interfaces, or these casts throw.
        adapter = new StickerAdapter(shop.pages.get(requireArguments().getInt(ARG_PAGE)),
                (StickerActionListener) requireActivity(), (StickerDownloadListener) requireActivity());
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
