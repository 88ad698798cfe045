package navigation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Goes back to the app's launcher screen, closing the screens above it, and closes this one.
 */
public class GoHomeClickListener implements View.OnClickListener {
    private final Activity activity;

    /** The code picks the caller's case; going home is the only one, so it is not read. */
    public GoHomeClickListener(Activity activity, int code) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Null when the package has no launcher activity; this screen still closes.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // Closes the screens above the launcher screen when it is already in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
