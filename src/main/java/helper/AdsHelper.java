package helper;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Part of the ads stand-in (the ad network is not rebuilt here): whether
 * the app shows ads is a stored flag, on until something turns it off.
 */
public class AdsHelper {
    public static final String KEY_ADS_ENABLED = "ads_enabled";

    public static boolean isAdsEnabled(Context context) {
        // Read fresh on each call; with no stored value, ads are on.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ADS_ENABLED, true);
    }
}
