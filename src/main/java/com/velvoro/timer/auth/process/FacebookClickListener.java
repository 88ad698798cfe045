/*
 * Supplies the Facebook page link, read from a string resource, to the link-opening click handling
 * shared through LinkClickListener.
 */
package com.velvoro.timer.auth.process;

import sweet.camera.selfie.R;

/**
 * Opens the app's Facebook page.
 */
public class FacebookClickListener extends LinkClickListener {

    public FacebookClickListener(AppSettings.SettingsFragment fragment) {
        super(fragment);
    }

    @Override
    String link() {
        return fragment.getString(R.string.settings_facebook_url);
    }
}
