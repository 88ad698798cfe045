package helper;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Whether the app shows ads: a stored flag, on until something turns it off.
 */
public class AdsHelper {
    public static final String KEY_ADS_ENABLED = "ads_enabled";

    public static boolean isAdsEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ADS_ENABLED, true);
    }
}
