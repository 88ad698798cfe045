package com.velvoro.timer.auth.process;

import android.content.Intent;
import android.preference.Preference;

import sweet.camera.selfie.R;

/**
 * Shares a short text about the app, with its store link, through the app the user picks.
 */
public class TellFriendsClickListener implements Preference.OnPreferenceClickListener {
    private final AppSettings.SettingsFragment fragment;

    public TellFriendsClickListener(AppSettings.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The package name fills the text's format argument, giving the store link.
        String text = fragment.getString(R.string.settings_share_text, fragment.getActivity().getPackageName());
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is shown every time, even when a default share app is set.
        fragment.startActivity(Intent.createChooser(share, preference.getTitle()));
        return true;
    }
}
