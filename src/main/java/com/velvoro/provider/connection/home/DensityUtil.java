package com.velvoro.provider.connection.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sweet.camera.selfie.R;

/**
 * Small helpers for sizes and names.
 */
public class DensityUtil {

    /**
     * Set when the device's natural orientation is landscape, so the screen's UI orientation is a
     * quarter turn behind the device orientation.
     */
    public static boolean rotateOrientation;

    public static int dpToPx(int dp) {
        // Uses the system density, not an activity's; 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** A file name (without extension) made from the time. */
    public static String formatTime(long millis) {
        // Local time from year to millisecond; Locale.US keeps ASCII digits in every locale.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(millis));
    }

    /** Shows the error in a dialog whose button closes the screen. */
    public static void showError(final Activity activity, int messageRes) {
        // No dialog is shown over a finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        // The dialog cannot be cancelled, so OK, which finishes the activity, is the only way out.
        new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
