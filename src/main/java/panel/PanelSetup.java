package panel;

import com.velvoro.provider.connection.home.CameraActivity;

/**
 * Brings up the camera panel once the camera permission is granted: opens the camera. The
 * screen's resume, which follows the permission screen's result, starts the preview.
 */
public class PanelSetup {

    public static void setup(CameraActivity activity) {
        // Expects mPhotoModule to exist already; the preview is not started here.
        activity.mPhotoModule.openCamera();
    }
}
