package location;

import android.util.Log;

/**
 * Stand-in for the analytics service the app's usage events went to, which is not rebuilt here:
 * it writes each event to the log.
 */
public class EventLogger {
    private static final String TAG = "EventLogger";

    public static void log() {
        // Each method writes one fixed event name at info level; log() is the settings-open event
        // despite its general name.
        Log.i(TAG, "settings_open");
    }

    public static void logCameraOpen() {
        Log.i(TAG, "camera_open");
    }

    public static void logSaveFailure() {
        Log.i(TAG, "save_failure");
    }
}
