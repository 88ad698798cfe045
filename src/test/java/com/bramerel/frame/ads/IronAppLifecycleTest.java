/*
 * Checks that one banner moves between two instances of the same settings screen as they take
 * turns in front, and that turning ads off hides it. The test works only through the static state
 * in BannerManager and the preference read by AdsHelper. A paused screen's banner slot is parked
 * in pendingBanners under that activity's hashCode. The resumed screen shows the banner, and a
 * later resume hands it back to the screen that comes forward.
 */
package com.bramerel.frame.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.velvoro.timer.auth.process.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import banner.BannerManager;
import helper.AdsHelper;
import sweet.camera.selfie.R;

@RunWith(RobolectricTestRunner.class)
public class IronAppLifecycleTest {

    @Test
    public void resumedScreenGetsItsParkedBannerBackAndAdsOffHideIt() {
        // BannerManager keeps this state in static fields, so it is reset first; otherwise an
        // earlier screen in the run could leave a parked entry, container or view behind.
        BannerManager.pendingBanners.clear();
        BannerManager.bannerContainer = null;
        BannerManager.bannerView = null;

        // Screen a is created, resumed and then paused before b is set up, so b is resumed last;
        // the asserts below expect a's slot parked and empty and b holding the single banner
        // child.
        ActivityController<AppSettings> a = Robolectric.buildActivity(AppSettings.class).setup().pause();
        ActivityController<AppSettings> b = Robolectric.buildActivity(AppSettings.class).setup();
        ViewGroup aBanner = a.get().findViewById(R.id.fml_setting_gg);
        ViewGroup bBanner = b.get().findViewById(R.id.fml_setting_gg);
        assertTrue(BannerManager.pendingBanners.containsKey(a.get().hashCode()));
        assertEquals(0, aBanner.getChildCount());
        assertEquals(1, bBanner.getChildCount());

        // Pausing b before resuming a follows the device's order when returning to a, and the
        // banner is expected to move back with it.
        b.pause();
        a.resume();
        assertEquals(1, aBanner.getChildCount());
        assertEquals(0, bBanner.getChildCount());
        assertTrue(BannerManager.pendingBanners.containsKey(b.get().hashCode()));

        // commit writes the preference at once, so the next resume already reads ads as off.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(AdsHelper.KEY_ADS_ENABLED, false).commit();
        // A pause and resume cycle makes the screen read the setting again; the slot is then
        // expected to be GONE.
        a.pause().resume();
        assertEquals(View.GONE, aBanner.getVisibility());
    }
}
