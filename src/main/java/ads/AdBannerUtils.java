package ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import banner.BannerManager;
import helper.AdsHelper;

/**
 * Stand-in for the ad network's banner and interstitial calls, which are not rebuilt here: the
 * banner is BannerManager's placeholder, and there is never an interstitial to show.
 */
public class AdBannerUtils {

    /** Shows the banner in the container, or hides the container while ads are off. */
    public static void loadBanner(Activity activity, ViewGroup container, int adsType, boolean reload) {
        // With no container there is nothing to show or hide.
        if (container == null) {
            return;
        }
        if (!AdsHelper.isAdsEnabled(activity)) {
            container.setVisibility(View.GONE);
            return;
        }
        BannerManager.showBanner(activity, container, adsType, null);
    }

    /** No interstitial is shown, so the screen goes on at once. */
    public static void showInterstitial(Activity activity, Runnable onClosed, boolean force) {
        // onClosed runs before this returns, on the caller's thread, whatever force is.
        onClosed.run();
    }
}
