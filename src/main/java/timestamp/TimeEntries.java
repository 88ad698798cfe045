package timestamp;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The time stamps the camera can print on a picture, stored as a JSON list under the key that
 * {@code AppSettings.getTimeStampList} reads.
 */
public class TimeEntries {
    static final String[] DEFAULT_FORMATS = {"yyyy-MM-dd", "HH:mm", "dd/MM/yyyy HH:mm", "MMM d, yyyy"};

    /** A stored time stamp: the date pattern it is drawn with. */
    public static class TimeStampItem {
        public String format;

        public TimeStampItem(String format) {
            this.format = format;
        }
    }

    /** Stores the default time stamp list. */
    public static void initDefaults(Context context) {
        ArrayList<TimeStampItem> items = new ArrayList<>();
        for (String format : DEFAULT_FORMATS) {
            items.add(new TimeStampItem(format));
        }
        // This overwrites any stored list; Gson writes each item by its field, giving
        // [{"format":"yyyy-MM-dd"}, ...] in this array's order.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("app_pref_time_stamp_list", new Gson().toJson(items)).apply();
    }
}
