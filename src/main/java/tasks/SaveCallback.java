package tasks;

import android.net.Uri;

import com.velvoro.provider.connection.home.CameraActivity;
import com.velvoro.timer.auth.process.AppSettings;

/**
 * Told on the main thread where the save service put a picture (null when it failed): the
 * picture becomes the last capture and is shown in the photo view.
 */
public class SaveCallback {
    public final CameraActivity activity;

    public SaveCallback(CameraActivity activity) {
        this.activity = activity;
    }

    public void onMediaSaved(Uri uri) {
        // A failed save reports an error and leaves the last capture and the preview unchanged.
        if (uri == null) {
            activity.showSaveError("Post_Save", 1001);
            return;
        }
        AppSettings.setLastCaptureUri(activity, uri);
        activity.setPhotoPreview(uri, null);
    }
}
