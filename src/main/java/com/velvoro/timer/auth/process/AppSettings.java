/*
 * Stores and migrates the app's user settings in the default SharedPreferences and hosts the
 * settings screen. The static helpers read and write lists (filter ids, hashtags, time stamps) and
 * a Rect as Gson JSON strings, or remove keys to reset them; migrateSettings walks a stored schema
 * version up to 20 one step at a time, calling these helpers along the way. The activity places
 * SettingsFragment under a fixed tag, which onGeoTagPermissionResult later uses to uncheck the
 * geo-tag switch when permission is refused. Permission results are routed through
 * permissionCallbacks, which registerPermissionCallback fills and onRequestPermissionsResult
 * reads.
 */
package com.velvoro.timer.auth.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvoro.transformation.plugins.MySwitchPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import ads.AdBannerUtils;
import camera.CameraDivisions;
import storage.StoragePaths;
import division.DivisionInfo;
import hashtag.HashtagManager;
import location.EventLogger;
import location.LocationHelper;
import sweet.camera.selfie.R;
import timestamp.TimeEntries;
import display.StatusBarUtils;

public class AppSettings extends FragmentActivity implements LocationHelper.PermissionRequester,
                                                             LocationHelper.LocationResultListener {
    public static final String REQUEST_CODE = Integer.toString(131);
    public LocationHelper locationHelper;
    /**
     * Maps a permission request code to the callback that handles its result. Registering the same
     * code again replaces the earlier callback, because HashMap.put overwrites.
     */
    public HashMap<Integer, ActivityCompat.OnRequestPermissionsResultCallback> permissionCallbacks = new HashMap<>();

    /**
     * Appends the given ids to the stored new-filter list and saves it synchronously. Ids are not
     * de-duplicated: stored [221] plus {221, 222} becomes [221, 221, 222].
     */
    public static void addNewFilters(Context context, int[] filterIds) {
        ArrayList<Integer> newFilters = getNewFilters(context);
        // Covers a null result from getNewFilters, as when the stored JSON is the literal null.
        if(newFilters == null) {
            newFilters = new ArrayList<>();
        }

        for(int filterId: filterIds) {
            newFilters.add(filterId);
        }

        setNewFilters(context, newFilters);
    }

    /**
     * A key that has never been written reads as true, so every switch checked this way counts as
     * enabled until the user turns it off.
     */
    public static boolean isPrefEnabled(Context context, String pref) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(pref, true);
    }

    /**
     * Upgrades settings from the stored version to 20 and then fills in unset defaults from the
     * preferences XML. Each block handles one version and bumps the local version, so later blocks
     * run in turn: a stored 5 runs every block from 5 through 19. Removals go into one editor that
     * is committed only at the end. Steps that call addNewFilters or use a second editor write
     * their values at once.
     */
    public static void migrateSettings(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        int version = 0;
        // getInt throws if the key holds a non-int value, and such a value is treated as version
        // 0.
        try
        {
            version = settings.getInt("app_pref_current_version", 0);
        }
        catch(Exception e)
        {
            version = 0;
        }
        // Settings that are already current only receive defaults for missing keys, because
        // readAgain is false.
        if(20 == version)
        {
            PreferenceManager.setDefaultValues(context, R.xml.app_settings_preferences, false);
            return;
        }

        SharedPreferences.Editor editor = settings.edit();

        // Version 0 means no version was stored, which this code treats as a first run: it seeds
        // the favorites and the time-stamp and hashtag defaults. No later block matches version 0,
        // so the code goes straight to writing 20.
        if(0 == version)
        {
            int filterList[] = {221, 351, 407, 901};
            ArrayList<Integer> fixedFilters = new ArrayList<Integer>();
            for(int i=0; i<filterList.length; i++)
            {
                fixedFilters.add(filterList[i]);
            }
            setFavoriteFilters(context, fixedFilters);
            TimeEntries.initDefaults(context);
            HashtagManager.initDefaults(context);
        }

        // Versions 1 and 2 share this step and then continue from 3.
        if(version > 0 && version < 3)
        {
            int [] newFilters = {221, 222, 223, 224, 225};
            addNewFilters(context, newFilters);
            version = 3;
        }

        if(version == 3)
        {
            int [] newFilters = {226, 227, 301, 302, 303, 304, 305};
            addNewFilters(context, newFilters);
            version = 4;
        }

        if(version == 4)
        {
            editor.remove("app_pref_settings_clear_position_x_key");
            editor.remove("app_pref_settings_clear_position_y_key");
            version = 5;
        }

        if(version == 5)
        {
            int [] newFilters = {228, 229};
            addNewFilters(context, newFilters);
            version = 6;
        }

        if(version == 6)
        {
            int [] newFilters = {401, 402, 403, 404, 901};
            addNewFilters(context, newFilters);
            version = 7;
        }

        // The loops remove division keys 101 to 112 and 211 to 222, because the upper bounds are
        // exclusive.
        if(version == 7)
        {
            // Clear multifilter preferences
            for(int i=101; i < 113; i++)
            {
                String prefName = "app_pref_camera_multifilter_division_" + i;
                editor.remove(prefName);
            }

            for(int i=211; i < 223; i++)
            {
                String prefName = "app_pref_camera_multifilter_division_" + i;
                editor.remove(prefName);
            }

            // This reset is written through its own editor with apply, so it does not wait for the
            // final commit.
            SharedPreferences settings1 = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor1 = settings1.edit();
            editor1.putString("app_pref_camera_multifilter_key", Integer.toString(0));
            editor1.apply();

            int [] newFilters = {405, 306, 307};
            addNewFilters(context, newFilters);
            version = 8;
        }

        if(8 == version)
        {
            // Removing a key that is absent has no effect, so it is harmless that several steps
            // remove the same keys.
            editor.remove("pref_app_launch_popup_dont_remind");
            editor.remove("pref_mask_index");

            version = 9;
        }

        if(9 == version)
        {
            int [] newFilters = {406, 407, 408};
            addNewFilters(context, newFilters);
            version = 10;
        }

        if(10 == version)
        {
            editor.remove("pref_mask_index");
            version = 11;
        }

        if(11 == version)
        {
            version = 12;
        }

        if(12 == version)
        {
            int [] newFilters = {409, 230, 351, 352, 353, 354, 355};
            addNewFilters(context, newFilters);
            version = 13;
        }

        if(version == 13)
        {
            int [] newFilters = {359, 356, 357, 358};
            addNewFilters(context, newFilters);
            version = 14;
        }

        if(version == 14)
        {
            editor.remove("pref_app_launch_popup_dont_remind");

            int [] newFilters = {360, 361};
            addNewFilters(context, newFilters);
            version = 15;
        }

        if(version == 15)
        {
            TimeEntries.initDefaults(context);
            version = 16;
        }

        if(version == 16)
        {
            editor.remove("pref_mask_index");
            HashtagManager.initDefaults(context);
            version = 17;
        }

        // A run that passes both 17 and 18 ends with the start-with-camera flag false, because the
        // 18 step overwrites the true written here. Only a stored 17 leaves the flag true.
        if(version == 17)
        {
            SharedPreferences settings1 = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor1 = settings1.edit();
            editor1.putBoolean("app_pref_settings_start_with_camera_key", true);
            editor1.apply();
            version = 18;
        }

        if(version == 18)
        {
            SharedPreferences settings1 = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor1 = settings1.edit();
            editor1.putBoolean("app_pref_settings_start_with_camera_key", false);
            editor1.apply();
            version = 19;
        }

        // The last step leaves version as it is, because the putInt below records 20 for every
        // path.
        if(version == 19)
        {
            int [] newFilters = {362, 363};
            addNewFilters(context, newFilters);
        }

        // A stored version above 20 or below 0 matches no block and is also overwritten with 20
        // here.
        editor.putInt("app_pref_current_version", 20);
        editor.commit();

        PreferenceManager.setDefaultValues(context, R.xml.app_settings_preferences, false);
    }

    /**
     * Joins the ids with single spaces, for example {221, 351, 407} gives "221 351 407". An empty
     * array gives "".
     */
    public static String joinIds(int[] ids)
    {
        String rv = "";
        for(int i=0; i<ids.length; i++)
        {
            if(i > 0)
                rv += " ";
            rv += Integer.toString(ids[i]);
        }
        return rv;
    }

    /**
     * Reads the favorites written by setFavoriteFilters. A missing key gives an empty list. A list
     * saved as null is stored by Gson as the text null and reads back as null.
     */
    public static ArrayList<Integer> getFavoriteFilters(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String favorites = settings.getString("app_pref_filter_favorites_key", "");
        if(favorites.equals(""))
            return new ArrayList<Integer>();

        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<ArrayList<Integer>>(){}.getType();
        ArrayList<Integer> rv = gson.fromJson(favorites, listType);
        return rv;
    }

    /**
     * Same JSON format as the favorites, under the key written by setNewFilters and addNewFilters.
     */
    public static ArrayList<Integer> getNewFilters(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String newFilters = settings.getString("app_pref_new_filters", "");
        if(newFilters.equals(""))
            return new ArrayList<Integer>();

        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<ArrayList<Integer>>(){}.getType();
        ArrayList<Integer> rv = gson.fromJson(newFilters, listType);
        return rv;
    }

    /**
     * Unlike getNewFilters, returns null when the key is absent, which is what setNewHashtags
     * leaves after saving a null or empty list. Callers must check for null.
     */
    public static ArrayList<Integer> getNewHashtags(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String newHashtags = settings.getString("app_pref_new_hashtags", null);
        if (newHashtags == null || newHashtags.length() < 0)
            return null;

        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        ArrayList<Integer> rv = gson.fromJson(newHashtags, listType);
        return rv;
    }

    /**
     * Returns null when no mask list is stored, the same way as getNewHashtags.
     */
    public static ArrayList<Integer> getNewMasks(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String newMasks = settings.getString("app_pref_new_masks", null);
        if (newMasks == null || newMasks.length() < 0)
            return null;

        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        ArrayList<Integer> rv = gson.fromJson(newMasks, listType);
        return rv;
    }

    /**
     * setHashtags removes this key when the list is empty, so an empty save reads back here as a
     * new empty list.
     */
    public static ArrayList<HashtagManager.Hashtag> getHashtags(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String strHashtags = settings.getString("app_pref_hashtag_list", null);
        if (strHashtags == null) {
            return new ArrayList<>();
        }

        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<ArrayList<HashtagManager.Hashtag>>() {
        }.getType();
        ArrayList<HashtagManager.Hashtag> rv = gson.fromJson(strHashtags, listType);
        return rv;
    }

    /**
     * Returns 1 until setHashtags has run once. After that it holds the wall-clock millis of the
     * last hashtag save, so a changed value means the list was saved again.
     */
    public static long getHashtagRevision(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        long revision = pref.getLong("app_pref_hashtag_revision", 1);
        return revision;
    }

    /**
     * A missing key gives an empty list, not null.
     */
    public static ArrayList<TimeEntries.TimeStampItem> getTimeStampList(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String timeStampList = settings.getString("app_pref_time_stamp_list", null);
        if (timeStampList == null) {
            return new ArrayList<>();
        }

        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<ArrayList<TimeEntries.TimeStampItem>>() {
        }.getType();
        ArrayList<TimeEntries.TimeStampItem> rv = gson.fromJson(timeStampList, listType);
        return rv;
    }

    /**
     * Gson rebuilds the Rect from its left, top, right and bottom fields. Returns null when no
     * rect is stored, which is the state resetCameraPrefs leaves.
     */
    public static Rect getTimeStampDrawRect(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String timeStampRect = settings.getString("pref_time_stamp_draw_rect", null);
        if (timeStampRect == null) {
            return null;
        }

        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<Rect>() {
        }.getType();
        Rect rv = gson.fromJson(timeStampRect, listType);
        return rv;
    }

    /**
     * Sets the camera filter back to "0" with its own editor, then removes the other camera
     * selections in a second batch. The per-division keys to clear come from
     * CameraDivisions.divisions, not from a fixed range.
     */
    public static void resetCameraPrefs(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        
        {
            SharedPreferences settings1 = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor1 = settings1.edit();
            editor1.putString("app_pref_camera_filter_key", Integer.toString(0));
            editor1.apply();
        }

        SharedPreferences.Editor editor = settings.edit();

        editor.remove("app_pref_camera_multifilter_key");
        editor.remove("app_pref_camera_multicapture_key");
        editor.remove("pref_mask_index");
        editor.remove("app_pref_camera_screenlayout_selected_key");

        for(DivisionInfo divisionInfo: CameraDivisions.divisions)
        {
            String prefName = "app_pref_camera_multifilter_division_" + divisionInfo.id;
            editor.remove(prefName);
        }

        editor.remove("app_pref_time_stamp_selected");
        editor.remove("pref_time_stamp_draw_rect");

        editor.apply();
    }

    /**
     * commit writes to disk before returning, so a read that follows sees the new list.
     */
    public static void setFavoriteFilters(Context context, ArrayList<Integer> favorites)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        {
            Gson gson = new Gson();
            editor.putString("app_pref_filter_favorites_key", gson.toJson(favorites));
        }
        editor.commit();
    }

    public static void setNewFilters(Context context, ArrayList<Integer> newFilters)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        {
            Gson gson = new Gson();
            String value = gson.toJson(newFilters);
            editor.putString("app_pref_new_filters", value);
        }
        editor.commit();
    }

    public static void setNewHashtags(Context context, ArrayList<Integer> newHashtags) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        // A null or empty list removes the key, so getNewHashtags then returns null.
        if (newHashtags == null || newHashtags.isEmpty()) {
            editor.remove("app_pref_new_hashtags");
        } else {
            Gson gson = new Gson();
            String value = gson.toJson(newHashtags);
            editor.putString("app_pref_new_hashtags", value);
        }
        editor.commit();
    }

    /**
     * The list must be non-null, because isEmpty is called on it directly. The revision is written
     * after the list is committed, so a reader that sees the new revision also sees the new list.
     */
    public static void setHashtags(Context context, ArrayList<HashtagManager.Hashtag> hashtags) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        if (hashtags.isEmpty()) {
            editor.remove("app_pref_hashtag_list");
        } else {
            Gson gson = new Gson();
            String value = gson.toJson(hashtags);
            editor.putString("app_pref_hashtag_list", value);
        }
        editor.commit();

        // Set revision
        long revision = System.currentTimeMillis();
        SharedPreferences settings1 = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor1 = settings1.edit();
        editor1.putLong("app_pref_hashtag_revision", revision);
        editor1.apply();
    }

    /**
     * Passing null clears the stored URI. Otherwise the URI is kept in its string form.
     */
    public static void setLastCaptureUri(Context context, Uri captureUri)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        if(null == captureUri)
        {
            editor.remove("app_pref_last_capture_uri");
        }
        else
        {
            editor.putString("app_pref_last_capture_uri", captureUri.toString());
        }

        editor.apply();
    }

    @Override
    public void registerPermissionCallback(int permissionCode, ActivityCompat.OnRequestPermissionsResultCallback callback) {
        this.permissionCallbacks.put(permissionCode, callback);
    }

    @Override
    public void onGeoTagPermissionResult(int permissionCode, LocationHelper.LocationType locationType, boolean granted) {
        if (!granted) {
            SettingsFragment fragment = (SettingsFragment) getFragmentManager().findFragmentByTag("PrefFragmentTag");
            if (fragment != null) {
                SwitchPreference geoTagPref = (SwitchPreference) fragment.findPreference("app_pref_settings_geo_tag_key");
                if (geoTagPref != null) {
                    geoTagPref.setChecked(false);
                }
            }
        }
    }

    /**
     * Builds the preference list from app_settings_preferences and attaches the click and change
     * listeners. The host activity passes KEY_SHOW_NEW_INDICATOR to it through the arguments.
     */
    public static class SettingsFragment extends PreferenceFragment
    {
        public View rootView;

        public boolean showNewIndicator = false;

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            // getView is non-null here because onCreateView has already returned the list's root
            // view.
            super.onActivityCreated(savedInstanceState);

            ListView list = getView().findViewById(android.R.id.list);
            list.setDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.epreference_divider, null));
            list.setBackgroundColor(getResources().getColor(R.color.background_screen));
            list.setDividerHeight(2);
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            // Without arguments the flag keeps its default of false.
            Bundle args = getArguments();
            if(args != null)
            {
                this.showNewIndicator = args.getBoolean("KEY_SHOW_NEW_INDICATOR", false);
            }

            new Handler(getActivity().getMainLooper());

            // The preferences must be loaded from XML before any findPreference call, or every
            // lookup returns null.
            addPreferencesFromResource(R.xml.app_settings_preferences);

            SwitchPreference debugModePref = (SwitchPreference) getPreferenceManager().findPreference("app_pref_settings_debug_mode_key");
            if (debugModePref != null) {
                // The listener returns true, which accepts every change and lets the new value be
                // stored.
                debugModePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        return true;
                    }
                });
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Log.d("AppSettings", "onCreateView");

            rootView = super.onCreateView(inflater, container, savedInstanceState);

            // The home button and the save text are in the activity's layout. They already exist
            // because the activity sets its content view before it adds this fragment.
            View homeBtn = getActivity().findViewById(R.id.btn_home);
            if (homeBtn != null) {
                homeBtn.setOnClickListener(new HomeClickListener(this));
            }

            View saveTextView = getActivity().findViewById(R.id.txtSave);
            if (null != saveTextView) {
                saveTextView.setVisibility(View.INVISIBLE);
            }

            Preference topBannerPref = getPreferenceManager().findPreference("app_pref_settings_top_banner_key");
            if (topBannerPref != null) {
                topBannerPref.setOnPreferenceClickListener(new TopBannerClickListener(this));
            }


            PreferenceManager preferenceManager = getPreferenceManager();
            Preference ratePref = preferenceManager.findPreference("app_pref_settings_rate_this_app");
            // Unlike most lookups here, the rate and tell-friends preferences are used without a
            // null check, so these keys must exist in the XML.
            ratePref.setOnPreferenceClickListener(new RateAppClickListener(this));

            File folderSaved = new File(StoragePaths.directory);
            // The summary shows the absolute form of the save directory path.
            preferenceManager.findPreference("app_pref_settings_folder_saved").setSummary(folderSaved.getAbsolutePath());

            Preference preference = preferenceManager.findPreference("app_pref_settings_tell_your_friends");
            preference.setOnPreferenceClickListener(new TellFriendsClickListener(this));

            Preference fbPref = getPreferenceManager().findPreference("app_pref_settings_like_us_on_facebook");
            if (fbPref != null) {
                fbPref.setOnPreferenceClickListener(new FacebookClickListener(this));
            }

            Preference versionPref = getPreferenceManager().findPreference("app_pref_settings_version_key");
            if(null != versionPref) {
                // If the package lookup fails, the version title is left as it is.
                try {
                    String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                    versionPref.setTitle(versionPref.getTitle() + " " + versionName);
                }
                catch(PackageManager.NameNotFoundException e) {
                }
            }

            SwitchPreference geoTagPref = (SwitchPreference) getPreferenceManager().findPreference("app_pref_settings_geo_tag_key");
            if (geoTagPref != null) {
                geoTagPref.setOnPreferenceChangeListener(new GeoTagChangeListener(this));
            }

            MySwitchPreference showMediaAfterCapturePref = (MySwitchPreference) getPreferenceManager().findPreference("app_pref_settings_show_after_capture_key");
            if(null != showMediaAfterCapturePref) {
                // Only when the indicator flag is set does this switch use the main text colour
                // through its custom-colour fields.
                if(this.showNewIndicator) {
                    int color = getResources().getColor(R.color.main_text);
                    showMediaAfterCapturePref.useCustomTextColor = true;
                    showMediaAfterCapturePref.textColor = color;
                }
            }

            Preference ossLicencePref = getPreferenceManager().findPreference("app_pref_settings_open_source_license_key");
            if (null != ossLicencePref) {
                ossLicencePref.setOnPreferenceClickListener(new LicenseClickListener(this));
            }

            Preference resetPref = getPreferenceManager().findPreference("app_pref_settings_reset_all");
            if (resetPref != null) {
                resetPref.setOnPreferenceClickListener(new ResetAllClickListener(this));
            }

            return rootView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("AppSettings", "onCreate()");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.eapp_settings_action_bar);
        StatusBarUtils.setStatusBarColor(this, R.color.black);

        SettingsFragment prefFragement = new SettingsFragment();

        Bundle args = new Bundle();
        boolean showNewIndicator = getIntent().getBooleanExtra("KEY_SHOW_NEW_INDICATOR", false);
        args.putBoolean("KEY_SHOW_NEW_INDICATOR", showNewIndicator);

        prefFragement.setArguments(args);

        // The tag PrefFragmentTag is the one onGeoTagPermissionResult uses to find this fragment
        // again.
        getFragmentManager().beginTransaction().replace(R.id.fml_list, prefFragement, "PrefFragmentTag").commit();

        // With autoRequest set, permission results come back through registerPermissionCallback and
        // onGeoTagPermissionResult.
        locationHelper = new LocationHelper(this, LocationHelper.LocationType.LOCATION, this);
        locationHelper.autoRequest = true;

        EventLogger.log();

        AdBannerUtils.loadBanner(this, findViewById(R.id.fml_setting_gg), 3, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button is handled here, and it closes the screen. Other items go to the
        // superclass.
        switch (item.getItemId()) { // Respond to a button selection

            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends the result to the callback registered for the request code. Results for codes with no
     * registered callback are dropped, and the superclass is not called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        ActivityCompat.OnRequestPermissionsResultCallback callback = this.permissionCallbacks.get(requestCode);
        if (callback != null) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
