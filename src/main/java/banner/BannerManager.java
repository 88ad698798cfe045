package banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerel.frame.model.IronModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the banner ad network, which is not rebuilt here: the one banner is a plain
 * placeholder view. It moves between screens; the screen it leaves is parked in
 * {@link #pendingBanners} so that its banner can come back when it resumes.
 */
public class BannerManager {
    /** Parked banners by the hash code of the activity that held them. */
    public static Map<Integer, IronModel> pendingBanners = new HashMap<>();
    /**
     * Together these describe the one live banner; bannerContainer is null until the first
     * showBanner.
     */
    public static int bannerActivityHash;
    public static ViewGroup bannerContainer;
    public static int bannerAdsType;
    public static View bannerView;

    /** Puts the banner into the container; a banner held by another activity is parked first. */
    public static void showBanner(Activity activity, ViewGroup container, int adsType, Runnable onShown) {
        if (container == null) {
            return;
        }
        // Activities are told apart by hash code, which is also the key of pendingBanners.
        int hash = activity.hashCode();
        // Only a move to another activity parks the old one; showing again in the same activity
        // just replaces the view.
        if (bannerContainer != null && bannerActivityHash != hash) {
            pendingBanners.put(bannerActivityHash, new IronModel(bannerContainer, bannerAdsType));
        }
        // The old view is removed first, so at most one banner view exists.
        resetBanner(0);
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(banner);
        container.setVisibility(View.VISIBLE);
        bannerView = banner;
        bannerActivityHash = hash;
        bannerContainer = container;
        bannerAdsType = adsType;
        if (onShown != null) {
            onShown.run();
        }
    }

    /** Takes the banner view out of its container. */
    public static void resetBanner(int adsType) {
        // The parent check also covers a view already taken out of its container.
        if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
    }
}
