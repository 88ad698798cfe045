/*
 * Builds and manages a horizontally scrolling strip of ImageMenuView items inside one LinearLayout
 * child, rebuilt by populate from a DivisionInfo array where null entries become separators. A tap
 * on an item goes through menuClickListener to selectView, which records selectedItem, notifies
 * subMenuChangeListener and moves the selected state and indicator to that view alone. Lookups
 * such as findItemView, getFavorites and markNewItems walk the container's children and match on
 * DivisionInfo.id, using favoriteCount to mark the leading favorite entries. An animated favorite
 * addition reveals a left-scroll button found in the root view, which a shared Handler hides again
 * three seconds later.
 */
package com.velvoro.globals.builder.types;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.velvoro.globals.db.ads.ImageMenuView;

import menu.DivisionInfo;

import java.util.ArrayList;

import sweet.camera.selfie.R;

import listeners.SubMenuChangeListener;

public class SubMenuContainer extends HorizontalScrollView implements ImageMenuView.FavoriteChangeListener {

    public LinearLayout container;
    public ImageMenuView separatorView;

    public DivisionInfo selectedItem;
    public SubMenuChangeListener subMenuChangeListener;
    public ImageMenuView.FavoriteChangeListener favoriteChangeListener;
    /**
     * Number of leading children treated as favorites: getFavorites reads the first favoriteCount
     * children and findItemView can skip past them. populate resets it to 0.
     */
    public int favoriteCount = 0;

    /**
     * Bound to the looper of the thread that constructs the view; it carries the delayed hide of
     * leftScrollButton.
     */
    public Handler handler = new Handler();
    /**
     * Looked up on the first animated favorite addition and null until then.
     */
    public View leftScrollButton;
    public Animation fadeIn, fadeOut, slideLeftEnd;
    public int imageMenuLayout = R.layout.eimage_menu_view;
    public int separatorLayout = R.layout.emenu_seperator_view;
    /**
     * The array last passed to populate, kept so getItemViewAt can index it; it includes the null
     * separator slots.
     */
    public DivisionInfo[] items;
    public boolean selectionStyleAlpha = false;

    public SubMenuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        separatorView = (ImageMenuView) LayoutInflater.from(getContext()).inflate(R.layout.emenu_seperator_view, container, false);
    }

    /**
     * Runs only after onFavoriteChange has set leftScrollButton and loaded fadeOut. The fade-out
     * starts before the view goes GONE.
     */
    public Runnable hideLeftScrollRunnable = new Runnable() {
        @Override
        public void run() {
            leftScrollButton.clearAnimation();
            leftScrollButton.startAnimation(fadeOut);
            leftScrollButton.setVisibility(GONE);
        }
    };

    /**
     * Only an animated addition reveals the scroll button and slides the added view. Every call is
     * then forwarded to favoriteChangeListener, and the method always returns true.
     */
    @Override
    public boolean onFavoriteChange(ImageMenuView view, boolean isFavoriteAdded, boolean animate) {
        if (isFavoriteAdded && animate) {
            // On the first animated addition, the root view must contain btn_filter_left_scroll.
            // Its click scrolls back to the start and restarts the hide timer, and the three
            // animations are loaded once here and reused.
            if (leftScrollButton == null) {
                leftScrollButton = getRootView().findViewById(R.id.btn_filter_left_scroll);
                leftScrollButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setScrollX(0);
                        handler.removeCallbacks(hideLeftScrollRunnable);
                        handler.postDelayed(hideLeftScrollRunnable, 3000);
                    }
                });
                fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.efade_in);
                fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.efade_out);
                slideLeftEnd = AnimationUtils.loadAnimation(getContext(), R.anim.eslide_left_end);
            }

            leftScrollButton.setVisibility(VISIBLE);
            // Resetting both animations lets them replay from the start on a repeated addition.
            fadeIn.reset();
            fadeOut.reset();
            leftScrollButton.clearAnimation();
            leftScrollButton.startAnimation(fadeIn);
            // Removing before posting keeps at most one pending hide, so each addition restarts
            // the full 3000 ms countdown.
            handler.removeCallbacks(hideLeftScrollRunnable);
            handler.postDelayed(hideLeftScrollRunnable, 3000);

            view.clearAnimation();
            view.startAnimation(slideLeftEnd);
        }
        if (favoriteChangeListener != null)
            favoriteChangeListener.onFavoriteChange(view, isFavoriteAdded, animate);
        return true;
    }

    /**
     * A tap selects the view with jumpToView true, which is passed on to subMenuChangeListener.
     */
    public ImageMenuView.MenuClickListener menuClickListener = new ImageMenuView.MenuClickListener() {
        @Override
        public void onMenuClicked(ImageMenuView menuView, DivisionInfo info) {
            selectView(menuView, true);
        }
    };

    /**
     * Discards all current children and rebuilds them from items; a null items array or missing
     * container leaves the strip untouched. tintResource goes to setTintColor on every item view.
     */
    public void populate(DivisionInfo[] items, boolean animate, int tintResource) {
        if (container == null || items == null) return;
        container.removeAllViews();
        favoriteCount = 0;
        for (DivisionInfo item : items) {
            if (item == null) {
                // A null entry becomes a separator inflated from separatorLayout; it gets no item,
                // click listener or tint.
                container.addView((ImageMenuView) LayoutInflater.from(getContext()).inflate(separatorLayout, container, false));
                continue;
            }
            ImageMenuView menuView = createItemView();
            // Alpha style is only pushed when enabled, so otherwise the view keeps its own
            // default.
            if (selectionStyleAlpha)
                menuView.setSelectionStyleAlpha(selectionStyleAlpha);
            menuView.setItem(item);
            menuView.setOnMenuClickedListener(menuClickListener);
            menuView.setTintColor(tintResource);
            menuView.animate = animate;
            container.addView(menuView);
        }

        this.items = items;
    }

    /**
     * Shows the new-item mark on each view whose id is in newItems and returns how many were
     * marked. Ids with no matching view are removed from the caller's list, so afterwards it holds
     * only the ids that were found.
     */
    public int markNewItems(ArrayList<Integer> newItems) {
        int count = 0;
        // Iterating over a copy lets the loop remove from newItems without a
        // ConcurrentModificationException.
        ArrayList<Integer> copy = new ArrayList<>(newItems);
        for (Integer item : copy) {
            int itemid = item;
            int viewCount = container.getChildCount();
            boolean found = false;
            // Scans from the last child and stops at the first match, so one view per id is
            // marked. A duplicate id in the list marks that same view again and is counted twice.
            for (int i = viewCount - 1; i >= 0; i--) {
                ImageMenuView menuView = (ImageMenuView) container.getChildAt(i);
                DivisionInfo info = menuView.getItem();
                // Children whose getItem returns null are skipped.
                if (info == null) continue;
                if (info.id == itemid) {
                    menuView.setNewItemVisible(true);
                    count++;
                    found = true;
                    break;
                }
            }
            // The Integer cast selects remove(Object), which deletes the id value rather than the
            // element at that index.
            if (!found) newItems.remove((Integer) itemid);
        }
        return count;
    }

    public final ImageMenuView findItemView(DivisionInfo item, boolean checkFavs) {
        int viewCount = container.getChildCount();
        int start = 0;
        // With checkFavs false and favorites present, the search starts after the first
        // favoriteCount + 1 children; for example, favoriteCount 3 starts at index 4. Returns the
        // first view whose item id equals item.id, or null.
        if (!checkFavs && favoriteCount > 0) start = favoriteCount + 1;
        for (int i = start; i < viewCount; i++) {
            ImageMenuView menuView = (ImageMenuView) container.getChildAt(i);
            if (menuView != null && menuView.getItem() != null && menuView.getItem().id == item.id) {
                return menuView;
            }
        }
        return null;
    }

    public final ImageMenuView createItemView() {
        return (ImageMenuView) LayoutInflater.from(getContext()).inflate(imageMenuLayout, container, false);
    }

    public void scrollToView(View view) {
        if (view == null) return;

        Rect scrollBounds = new Rect();
        // getDrawingRect reflects the current scroll, so it can be compared with the view's x
        // inside the container.
        getDrawingRect(scrollBounds);

        float left = view.getX();
        float right = left + view.getWidth();

        // center the view unless it is already fully visible
        if (scrollBounds.left >= left || scrollBounds.right <= right) {
            // Example: a view spanning 400 to 500 in a 300-wide strip gives scrollX 450 - 150 =
            // 300, which puts its centre in the middle.
            setScrollX((view.getLeft() + view.getRight()) / 2 - getWidth() / 2);
        }
    }

    /**
     * Records the view's item as selectedItem even when the container is missing, then notifies
     * subMenuChangeListener before touching any selection state.
     */
    public ImageMenuView selectView(ImageMenuView menuView, boolean jumpToView) {
        if (menuView == null) return null;

        DivisionInfo item = menuView.getItem();
        ViewGroup viewGroup = container;
        selectedItem = item;

        if (viewGroup == null) return menuView;

        if (subMenuChangeListener != null)
            subMenuChangeListener.onSubMenuChanged(menuView, item, jumpToView);

        // An item with id -1 is reported to the listener but leaves every view's selected state
        // unchanged.
        if (item != null && item.id == -1)
            return menuView;

        int count = viewGroup.getChildCount();
        // Every other child is deselected and its imv_menu_selected indicator hidden, so only
        // menuView ends up selected.
        for (int i = 0; i < count; i++) {
            ImageMenuView itemView = (ImageMenuView) viewGroup.getChildAt(i);
            if (itemView != null && !itemView.equals(menuView)) {
                itemView.setSelected(false);
                View imv_selected = itemView.findViewById(R.id.imv_menu_selected);
                if (imv_selected != null)
                    imv_selected.setVisibility(GONE);
            }
        }
        menuView.setSelected(true);
        View imv_selected = menuView.findViewById(R.id.imv_menu_selected);
        if (imv_selected != null)
            imv_selected.setVisibility(VISIBLE);

        // When the layout has overlay_capture, that child is also marked selected.
        View capture = menuView.findViewById(R.id.overlay_capture);
        if (capture == null) return menuView;
        capture.setSelected(true);
        return menuView;
    }

    public ViewGroup getContainerView() {
        return container;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    /**
     * Returns the ids of the first favoriteCount children in order, skipping those with no item;
     * the list is empty when favoriteCount is 0.
     */
    public ArrayList<Integer> getFavorites() {
        ArrayList<Integer> result = new ArrayList<>();
        if (container == null) return result;
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i >= favoriteCount) break;
            ImageMenuView view = (ImageMenuView) container.getChildAt(i);
            DivisionInfo info = view.getItem();
            if (info != null)
                result.add(info.id);
        }
        return result;
    }

    public DivisionInfo getSelectedItem() {
        return selectedItem;
    }

    /**
     * index refers to the items array from the last populate. A separator slot yields null, and an
     * index outside the array throws.
     */
    public ImageMenuView getItemViewAt(int index) {
        return getItemView(items[index]);
    }

    /**
     * The lookup goes through selectItem, so a found view is also selected and reported to
     * subMenuChangeListener; favorites are skipped.
     */
    public ImageMenuView getItemView(DivisionInfo item) {
        return selectItem(item, false);
    }

    /**
     * startFromAll is passed as checkFavs: true searches from the first child, false skips the
     * favorites. Returns null when item is null or no view matches.
     */
    public ImageMenuView selectItem(DivisionInfo item, boolean startFromAll) {
        if (item == null) return null;
        return selectView(findItemView(item, startFromAll), false);
    }

    /**
     * Clears only each child's selected flag; the imv_menu_selected indicators and selectedItem
     * stay as they are.
     */
    public void clearSelection() {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = container.getChildAt(i);
            if (view.isSelected())
                view.setSelected(false);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The children present now get this container as their favorite listener, or none when the
     * argument is null, so their events pass through onFavoriteChange before reaching the new
     * listener. Views created by a later populate are not changed here.
     */
    public void setFavoriteChangeListener(ImageMenuView.FavoriteChangeListener favoriteChangeListener) {
        this.favoriteChangeListener = favoriteChangeListener;
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageMenuView menuView = (ImageMenuView) container.getChildAt(i);
            menuView.setOnFavoriteChangeListener(this.favoriteChangeListener != null ? this : null);
        }
    }

    /**
     * Takes effect for item views inflated by later populate calls.
     */
    public void setImageMenuLayout(int layout) {
        this.imageMenuLayout = layout;
    }

    public void setOnSubMenuChangedListener(SubMenuChangeListener listener) {
        this.subMenuChangeListener = listener;
    }

    /**
     * Read by populate, so it applies only to views built afterwards.
     */
    public void setSelectionStyleAlpha(boolean selectionStyleAlpha) {
        this.selectionStyleAlpha = selectionStyleAlpha;
    }

}
