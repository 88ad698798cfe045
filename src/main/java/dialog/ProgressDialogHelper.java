/*
 * Builds a titleless dialog holding only a padded spinner. show and dismiss check isShowing first,
 * so repeated calls of either do nothing extra.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A plain spinner dialog shown while work runs.
 */
public class ProgressDialogHelper {
    public Dialog dialog;

    public ProgressDialogHelper(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar spinner = new ProgressBar(activity);
        // Converts 24 dp to pixels: on a density-3 screen, 24 * 3 = 72 px on each side.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        spinner.setPadding(padding, padding, padding, padding);
        dialog.setContentView(spinner);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
