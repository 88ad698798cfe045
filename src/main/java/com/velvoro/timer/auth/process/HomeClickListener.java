/*
 * Ends the hosting settings activity when the bar's button is tapped.
 */
package com.velvoro.timer.auth.process;

import android.view.View;

/**
 * The settings bar's home button: leaves the settings screen.
 */
public class HomeClickListener implements View.OnClickListener {
    private final AppSettings.SettingsFragment fragment;

    public HomeClickListener(AppSettings.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // getActivity is null once the fragment is detached, so a tap then does nothing.
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
