package location;

import android.util.Log;

/**
 * The app's usage events. The analytics service they went to is not rebuilt here: this stand-in
 * writes each event to the log.
 */
public class EventLogger {
    private static final String TAG = "EventLogger";

    public static void log() {
        Log.i(TAG, "settings_open");
    }

    public static void logCameraOpen() {
        Log.i(TAG, "camera_open");
    }

    public static void logSaveFailure() {
        Log.i(TAG, "save_failure");
    }
}
