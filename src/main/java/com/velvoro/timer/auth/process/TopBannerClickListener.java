package com.velvoro.timer.auth.process;

import sweet.camera.selfie.R;

/**
 * Opens the link that the banner row at the top of the settings promotes.
 */
public class TopBannerClickListener extends LinkClickListener {

    public TopBannerClickListener(AppSettings.SettingsFragment fragment) {
        super(fragment);
    }

    @Override
    String link() {
        // Only the resource lookup; opening it and a missing viewer are handled by the base class.
        return fragment.getString(R.string.settings_top_banner_url);
    }
}
