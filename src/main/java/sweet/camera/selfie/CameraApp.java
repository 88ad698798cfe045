package sweet.camera.selfie;

import android.app.Application;

import com.bramerel.frame.ads.IronAppLifecycle;
import com.velvoro.timer.auth.process.AppSettings;

/**
 * The app's start-up: brings stored settings up to date and starts the banner's screen tracking.
 */
public class CameraApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Settings are migrated first, before anything else at start-up reads them.
        AppSettings.migrateSettings(this);
        new IronAppLifecycle(this);
    }
}
