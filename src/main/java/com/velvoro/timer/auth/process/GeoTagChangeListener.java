package com.velvoro.timer.auth.process;

import android.preference.Preference;

import location.LocationHelper;

/**
 * Turning geo-tagging on without the location permission asks for it through the screen's
 * LocationHelper; a denial comes back through {@link AppSettings#onGeoTagPermissionResult}.
 */
public class GeoTagChangeListener implements Preference.OnPreferenceChangeListener {
    private final AppSettings.SettingsFragment fragment;

    public GeoTagChangeListener(AppSettings.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Null when the fragment is detached, and then no request is made; the screen must be an
        // AppSettings.
        AppSettings activity = (AppSettings) fragment.getActivity();
        if (Boolean.TRUE.equals(newValue) && activity != null
                && !LocationHelper.hasPermission(activity, LocationHelper.LocationType.LOCATION)) {
            activity.locationHelper.request();
        }
        // Always accepts, so the switch turns on before the permission answer arrives.
        return true;
    }
}
