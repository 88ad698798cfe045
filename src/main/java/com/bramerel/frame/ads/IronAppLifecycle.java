/*
 * Restores a pending banner when an activity comes back to the foreground, unless the activity has
 * just been created. BannerManager's static maps and fields hold the shared state. Each pending
 * banner, keyed by activity hash code, is shown once and then removed. When ads are off, the
 * current banner container is hidden instead.
 */
package com.bramerel.frame.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bramerel.frame.model.IronModel;

import banner.BannerManager;

import helper.AdsHelper;

import java.util.Map;

public class IronAppLifecycle implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    // Set on activity creation so the first resume does not restore a banner
    public boolean skipResume;

    /**
     * Registers itself, so creating one instance is all that is needed for it to start receiving
     * callbacks.
     */
    public IronAppLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        skipResume = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(final Activity activity) {
        // The ads-disabled return below leaves skipResume false, which it already is on that path.
        if (!skipResume) {
            if (!AdsHelper.isAdsEnabled(activity)) {
                if (BannerManager.bannerContainer != null) {
                    BannerManager.bannerContainer.setVisibility(View.GONE);
                }
                return;
            }
            IronModel ironModel = null;

            final int activityHashCode = activity.hashCode();
            if (BannerManager.pendingBanners != null) {
                for (Map.Entry<Integer, IronModel> entry : BannerManager.pendingBanners.entrySet()) {
                    // Breaking right after the remove keeps the loop from going on over a map that
                    // has just changed.
                    if (entry.getKey() == activityHashCode) {
                        BannerManager.pendingBanners.remove(entry.getKey());
                        ironModel = entry.getValue();
                        break;
                    }
                }
            }
            if (ironModel != null) {
                // Clears the current banner before showing the restored one, then records which
                // activity, container and ad type now own the banner.
                BannerManager.resetBanner(0);
                Log.v("JvL", "IronSource resumeBanner banner: " + activity.hashCode());
                BannerManager.showBanner(activity, ironModel.getContainer(), ironModel.getAdsType(), null);
                BannerManager.bannerActivityHash = activity.hashCode();
                BannerManager.bannerContainer = ironModel.getContainer();
                BannerManager.bannerAdsType = ironModel.getAdsType();
            }
        }
        skipResume = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
