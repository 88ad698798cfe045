/*
 * Builds the sticker shop panel: onCreate loads the catalogue into pages, and onCreateView themes
 * the layout and wires the header and the pager. Each pager position becomes a ShopPageFragment
 * that reads its sticker list from pages by that index, so pages must exist before the pager makes
 * any page. Header taps and page changes are forwarded to the hosting activity as ShopCallbacks.
 * setPanelExpanded only relabels the header and does nothing before the view exists.
 */
package shop;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.StickerItem;
import page.ShopPageFragment;
import panel.ShopCallbacks;
import sweet.camera.selfie.R;

/**
 * The sticker shop at the bottom of the editor: a header that shows or hides the panel, and one
 * page of stickers per source (built in, shipped as assets, downloadable). The screen hosting it
 * implements {@link ShopCallbacks}. The "darkTheme" argument picks a dark panel.
 */
public class ShopFragment extends Fragment {

    /**
     * One list per pager page, in page order; the page count and each page's grid both come from
     * here.
     */
    public List<List<StickerItem>> pages;
    public ShopPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    private TextView toggle;

    public class ShopPagerAdapter extends FragmentPagerAdapter {
        /**
         * Live page fragments by position, filled as the pager attaches them and cleared as it
         * destroys them, so getFragment reaches only pages currently held.
         */
        private final SparseArray<Fragment> fragments = new SparseArray<>();

        ShopPagerAdapter(FragmentManager manager) {
            // Only the visible page is resumed; the other held pages stay at most started.
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager holds no fragment for this position yet; a
            // recreated page is found by its tag and skips this, which is why the position travels
            // in the arguments.
            return ShopPageFragment.newInstance(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The super call returns either the reattached fragment or a new one from getItem, and
            // both are recorded.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        /** The page fragment at position, or null while it is not made. */
        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title array is indexed by the same position, so it must hold at least as many
            // entries as pages, three as catalogue builds them.
            return getResources().getStringArray(R.array.sticker_shop_pages)[position];
        }
    }

    /**
     * The shipped catalogue: a few stickers of each source. Downloads come from the
     * "sticker_download_url" setting, by default the sticker_download_url string.
     */
    static List<List<StickerItem>> catalogue(Context context) {
        // A saved setting overrides the built-in base url; remote joins base and file name by
        // plain concatenation, so the base must already end where a file name can follow.
        String url = context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getString("sticker_download_url", context.getString(R.string.sticker_download_url));
        List<List<StickerItem>> pages = new ArrayList<>();
        pages.add(Arrays.asList(StickerItem.resource(R.drawable.sticker_red_circle),
                StickerItem.resource(R.drawable.sticker_green_square)));
        pages.add(Arrays.asList(StickerItem.asset("stickers/yellow_triangle.png"),
                StickerItem.asset("stickers/blue_diamond.png")));
        // Each remote item checks for an earlier download on disk here, so a sticker fetched
        // before starts out local.
        pages.add(Arrays.asList(StickerItem.remote(context, url, "orange_star.png"),
                StickerItem.remote(context, url, "pink_heart.png")));
        return pages;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView, so the list exists before the child pages read
        // it in their own onCreateView.
        pages = catalogue(requireContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sticker_shop, container, false);
        // No arguments or a missing key gives the light theme.
        boolean dark = getArguments() != null && getArguments().getBoolean("darkTheme");
        root.setBackgroundColor(ContextCompat.getColor(requireContext(),
                dark ? R.color.sticker_shop_dark : R.color.sticker_shop_light));
        int text = ContextCompat.getColor(requireContext(), dark ? R.color.white : R.color.main_text);
        ((TextView) root.findViewById(R.id.shop_title)).setTextColor(text);
        toggle = root.findViewById(R.id.shop_toggle);
        root.findViewById(R.id.shop_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShopCallbacks) requireActivity()).onPanelToggle();
            }
        });
        viewPager = root.findViewById(R.id.shop_pager);
        pagerAdapter = new ShopPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Paging to another page asks the host to show the panel, so a collapsed shop opens when
        // swiped.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((ShopCallbacks) requireActivity()).onPanelShow();
            }
        });
        return root;
    }

    /** Shows on the header whether tapping it hides or shows the panel. */
    public void setPanelExpanded(boolean expanded) {
        // Null before onCreateView has run, in which case the call is ignored.
        if (toggle != null) {
            toggle.setText(expanded ? R.string.sticker_shop_hide : R.string.sticker_shop_show);
        }
    }
}
