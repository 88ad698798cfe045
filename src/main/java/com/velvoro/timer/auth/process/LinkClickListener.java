package com.velvoro.timer.auth.process;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.Log;

/**
 * Opens a link in whatever app views it; the settings rows that lead out of the app share this.
 */
abstract class LinkClickListener implements Preference.OnPreferenceClickListener {
    final AppSettings.SettingsFragment fragment;

    LinkClickListener(AppSettings.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    /** The link this row opens. */
    abstract String link();

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // With no app for the link's scheme, startActivity throws; the click is then only logged,
        // and the app keeps running.
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link())));
        } catch (ActivityNotFoundException e) {
            Log.w("AppSettings", "No app opens " + link());
        }
        return true;
    }
}
