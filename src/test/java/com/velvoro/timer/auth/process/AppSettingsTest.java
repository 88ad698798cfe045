/*
 * Tests the settings screen and the static preference helpers against the Robolectric
 * application's default shared preferences. One test starts the activity, finds its fragment by
 * tag, and checks row summaries, titles and switch colours. It then clicks the geo tag row and
 * denies the location permission. The other tests call migrateSettings and the list helpers
 * directly and read results through the same getters or raw keys. They clear the preferences
 * before seeding each state, because stored values would otherwise carry over into the next step.
 */
package com.velvoro.timer.auth.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.widget.ListView;

import com.velvoro.transformation.plugins.MySwitchPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import camera.CameraDivisions;
import location.LocationHelper;
import storage.StoragePaths;
import sweet.camera.selfie.R;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Test
    public void screenShowsItsRowsAndTurnsGeoTagOffWhenDenied() {
        // Starts the settings screen with the new-indicator extra set.
        Intent intent = new Intent(context, AppSettings.class).putExtra("KEY_SHOW_NEW_INDICATOR", true);
        AppSettings activity = Robolectric.buildActivity(AppSettings.class, intent).setup().get();
        AppSettings.SettingsFragment fragment = (AppSettings.SettingsFragment)
                activity.getFragmentManager().findFragmentByTag("PrefFragmentTag");

        // The saved-folder row's summary must be the absolute path of StoragePaths.directory.
        assertEquals(new File(StoragePaths.directory).getAbsolutePath(),
                fragment.findPreference("app_pref_settings_folder_saved").getSummary());
        assertEquals("Version 1.0", fragment.findPreference("app_pref_settings_version_key").getTitle().toString());
        MySwitchPreference showAfterCapture = (MySwitchPreference) fragment.findPreference("app_pref_settings_show_after_capture_key");
        assertTrue(showAfterCapture.useCustomTextColor);
        assertEquals(context.getColor(R.color.main_text), showAfterCapture.textColor);

        SwitchPreference geoTag = (SwitchPreference) fragment.findPreference("app_pref_settings_geo_tag_key");
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Finds the list position that holds the geo tag preference and clicks it there, so the
        // click goes through the list as a user tap does.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == geoTag) {
                list.performItemClick(null, i, i);
            }
        }
        // The click must request the location permission with its request code, and the switch
        // shows as checked until the result arrives. Denying both permissions must turn it off.
        int code = LocationHelper.LocationType.LOCATION.requestCode;
        assertEquals(code, org.robolectric.Shadows.shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(geoTag.isChecked());
        activity.onRequestPermissionsResult(code, LocationHelper.LocationType.LOCATION.permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(geoTag.isChecked());
    }

    @Test
    public void migrateSettingsSeedsAFreshInstallAndUpgradesStepByStep() {
        // Empty preferences count as a fresh install. Defaults are seeded, new filters stay empty,
        // and the stored version becomes 20.
        prefs.edit().clear().commit();
        AppSettings.migrateSettings(context);
        assertEquals(Arrays.asList(221, 351, 407, 901), AppSettings.getFavoriteFilters(context));
        assertFalse(AppSettings.getTimeStampList(context).isEmpty());
        assertFalse(AppSettings.getHashtags(context).isEmpty());
        assertTrue(AppSettings.getNewFilters(context).isEmpty());
        assertEquals(20, prefs.getInt("app_pref_current_version", 0));

        // Stored version 5 plus three legacy keys. Migration must remove those keys, set the
        // multifilter key to "0", turn start-with-camera off, record 28 new filter ids in this
        // order, and leave the favourites empty.
        prefs.edit().clear().putInt("app_pref_current_version", 5).putString("pref_mask_index", "2")
                .putBoolean("pref_app_launch_popup_dont_remind", true)
                .putString("app_pref_camera_multifilter_division_101", "3").commit();
        AppSettings.migrateSettings(context);
        assertEquals(Arrays.asList(228, 229, 401, 402, 403, 404, 901, 405, 306, 307, 406, 407, 408,
                409, 230, 351, 352, 353, 354, 355, 359, 356, 357, 358, 360, 361, 362, 363),
                AppSettings.getNewFilters(context));
        assertFalse(prefs.contains("pref_mask_index"));
        assertFalse(prefs.contains("pref_app_launch_popup_dont_remind"));
        assertFalse(prefs.contains("app_pref_camera_multifilter_division_101"));
        assertEquals("0", prefs.getString("app_pref_camera_multifilter_key", null));
        assertFalse(prefs.getBoolean("app_pref_settings_start_with_camera_key", true));
        assertTrue(AppSettings.getFavoriteFilters(context).isEmpty());
        assertFalse(AppSettings.getTimeStampList(context).isEmpty());
        assertFalse(AppSettings.getHashtags(context).isEmpty());
        assertEquals(20, prefs.getInt("app_pref_current_version", 0));

        // A version stored as a string instead of an int is expected to be handled like a fresh
        // install.
        prefs.edit().clear().putString("app_pref_current_version", "old").commit();
        AppSettings.migrateSettings(context);
        assertEquals(Arrays.asList(221, 351, 407, 901), AppSettings.getFavoriteFilters(context));
        assertEquals(20, prefs.getInt("app_pref_current_version", 0));
    }

    @Test
    public void listHelpersStoreAndClear() {
        prefs.edit().clear().commit();
        // Stored order is kept as given, here 5 before 3.
        AppSettings.setFavoriteFilters(context, new ArrayList<>(Arrays.asList(5, 3)));
        assertEquals(Arrays.asList(5, 3), AppSettings.getFavoriteFilters(context));
        // Duplicate ids are kept, not merged.
        AppSettings.addNewFilters(context, new int[]{7, 7});
        assertEquals(Arrays.asList(7, 7), AppSettings.getNewFilters(context));

        AppSettings.setNewHashtags(context, new ArrayList<>(Arrays.asList(1, 2)));
        assertEquals(Arrays.asList(1, 2), AppSettings.getNewHashtags(context));
        // An empty hashtag list reads back as null rather than as an empty list.
        AppSettings.setNewHashtags(context, new ArrayList<>());
        assertNull(AppSettings.getNewHashtags(context));

        // The revision is read first. Storing an empty list after the defaults are set must remove
        // the list key and change the revision.
        long revision = AppSettings.getHashtagRevision(context);
        hashtag.HashtagManager.initDefaults(context);
        AppSettings.setHashtags(context, new ArrayList<>());
        assertFalse(prefs.contains("app_pref_hashtag_list"));
        assertNotEquals(revision, AppSettings.getHashtagRevision(context));

        // Seeds the first camera division's key and a time stamp rectangle. The reset must remove
        // both and set the camera filter key to "0".
        String division = "app_pref_camera_multifilter_division_" + CameraDivisions.divisions[0].id;
        prefs.edit().putString(division, "4").putString("pref_time_stamp_draw_rect", "{}").commit();
        AppSettings.resetCameraPrefs(context);
        assertFalse(prefs.contains(division));
        assertNull(AppSettings.getTimeStampDrawRect(context));
        assertEquals("0", prefs.getString("app_pref_camera_filter_key", null));
    }
}
