package tasks;

import com.velvoro.provider.connection.home.CameraActivity;
import com.velvoro.provider.connection.home.ShutterListener;

/**
 * Sets up the camera module once the screen's layout is done, and, unless the screen is paused
 * by then, starts the orientation readings and the camera.
 */
public class CameraStartRunnable implements Runnable {
    public final CameraActivity activity;

    public CameraStartRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posted work may run after the screen has begun to close; then nothing is set up.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ShutterListener module = activity.mPhotoModule;
        module.init(activity, activity.mRootView);
        // A screen paused before this runs gets the module set up but not resumed.
        if (!activity.mIsPaused) {
            activity.mOrientationListener.enable();
            module.paused = false;
            module.ui.setActive(true);
            module.resume();
        }
    }
}
