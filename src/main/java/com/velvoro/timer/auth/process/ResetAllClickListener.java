/*
 * Shows a confirmation dialog titled like the tapped row; only its OK button calls
 * AppSettings.resetCameraPrefs, while Cancel just closes the dialog.
 */
package com.velvoro.timer.auth.process;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.Preference;

import sweet.camera.selfie.R;

/**
 * Asks, then resets the camera's stored settings.
 */
public class ResetAllClickListener implements Preference.OnPreferenceClickListener {
    private final AppSettings.SettingsFragment fragment;

    public ResetAllClickListener(AppSettings.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The activity is read once, before the dialog opens, so the OK lambda resets the settings
        // with that same context whenever it is tapped.
        final Context context = fragment.getActivity();
        new AlertDialog.Builder(context)
                .setTitle(preference.getTitle())
                .setMessage(R.string.settings_reset_all_confirm)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> AppSettings.resetCameraPrefs(context))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }
}
