package com.velvoro.timer.auth.process;

/**
 * Opens the app's store page so the user can rate it.
 */
public class RateAppClickListener extends LinkClickListener {

    public RateAppClickListener(AppSettings.SettingsFragment fragment) {
        super(fragment);
    }

    @Override
    String link() {
        // The app's own package id selects its store page; this needs an attached activity.
        return "market://details?id=" + fragment.getActivity().getPackageName();
    }
}
