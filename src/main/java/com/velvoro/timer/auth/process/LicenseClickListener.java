/*
 * Opens a one-button dialog titled like the tapped row, with the licence text taken from a string
 * resource.
 */
package com.velvoro.timer.auth.process;

import android.app.AlertDialog;
import android.preference.Preference;

import sweet.camera.selfie.R;

/**
 * Shows the open-source licences of the libraries the app uses, as plain text.
 */
public class LicenseClickListener implements Preference.OnPreferenceClickListener {
    private final AppSettings.SettingsFragment fragment;

    public LicenseClickListener(AppSettings.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(preference.getTitle())
                .setMessage(R.string.settings_licenses_text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        // Returning true marks the click as handled; the OK button has no listener, so it only
        // closes the dialog.
        return true;
    }
}
