package tasks;

import android.view.View;

import com.velvoro.provider.connection.home.CameraActivity;

/**
 * The camera screen's late start-up: hides the splash and checks the free storage.
 */
public class DelayedInitRunnable implements Runnable {
    public final CameraActivity activity;

    public DelayedInitRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The screen may be closing by the time this runs; then neither step is done.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (activity.mSplashView != null) {
            activity.mSplashView.setVisibility(View.GONE);
        }
        activity.updateStorageHint();
    }
}
