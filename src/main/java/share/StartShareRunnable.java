package share;

import android.content.Intent;

import com.velvoro.pack.view.filter.SaveActivity;

/**
 * The save screen's callback that starts the share intent once the interstitial is done.
 */
public class StartShareRunnable implements Runnable {
    private final SaveActivity activity;
    private final Intent intent;

    public StartShareRunnable(SaveActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Starts the intent as built; if no app handles it, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(intent);
    }
}
