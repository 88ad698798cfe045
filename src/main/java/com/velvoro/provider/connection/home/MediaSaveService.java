/*
 * A bound local service that saves pictures to the app's picture folder off the main thread. It
 * turns each bitmap upright, compresses it to a new time-named file, and can add GPS EXIF tags. It
 * then has the media scanner index the file. addImage reads the listener's location on the calling
 * thread, runs save in the background, and gives the resulting uri, or null on failure, to the
 * callback on the main thread.
 */
package com.velvoro.provider.connection.home;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import editor.SaveFormat;
import storage.StoragePaths;
import tasks.SaveCallback;

/**
 * A local service that saves pictures to the app's picture folder off the main thread, and tells
 * each request's callback the saved picture's uri.
 */
public class MediaSaveService extends Service {
    private static final String TAG = "MediaSaveService";

    /** Gives the location a saved picture carries (null for none). */
    public interface Listener {
        Location getLocation();
    }

    public class LocalBinder extends Binder {
        public MediaSaveService getService() {
            return MediaSaveService.this;
        }
    }

    /**
     * Clients in the same process cast the binder to LocalBinder and call getService to reach this
     * instance directly.
     */
    public final IBinder binder = new LocalBinder();
    /**
     * May stay null, and then pictures are saved without a location.
     */
    public Listener listener;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Saves the bitmap turned by orientation degrees in the format, with the listener's location.
     * origUri and openUri name the picture it was made from (null for a camera shot); they are not
     * needed here, since the saved file is always a new one.
     */
    public void addImage(final Bitmap bitmap, final SaveFormat format, final int orientation,
                         Uri origUri, Uri openUri, final SaveCallback callback) {
        // Read before the task starts, so the background thread never calls the listener.
        final Location location = listener != null ? listener.getLocation() : null;
        new AsyncTask<Void, Void, Uri>() {
            @Override
            protected Uri doInBackground(Void... params) {
                return save(bitmap, format, orientation, location);
            }

            @Override
            protected void onPostExecute(Uri uri) {
                // onPostExecute runs on the main thread; uri is null when save failed.
                callback.onMediaSaved(uri);
            }
        }.execute();
    }

    public Uri save(Bitmap bitmap, SaveFormat format, int orientation, Location location) {
        Bitmap upright = bitmap;
        // Whole turns are skipped: 0 and 360 keep the original bitmap, while 90 or -90 make a
        // rotated copy.
        if (orientation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        File folder = new File(StoragePaths.directory);
        folder.mkdirs();
        // The name is the time pattern yyyyMMdd_HHmmss_SSS followed by the format's extension.
        File file = new File(folder, DensityUtil.formatTime(System.currentTimeMillis()) + format.extension);
        try {
            // The stream is closed before writeLocation, because ExifInterface reopens the file by
            // path and rewrites it.
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A false return is turned into an IOException, so a half-written file is deleted
                // like any other failure.
                if (!upright.compress(format.compressFormat, 95, out)) {
                    throw new IOException("compress failed");
                }
            }
            if (location != null) {
                writeLocation(file, location);
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot save " + file, e);
            // Also runs when only the EXIF write failed, so such a picture is not kept at all.
            file.delete();
            return null;
        }
        // Lets the new file show up in the media store; no completion callback is needed.
        MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, new String[]{format.mimeType}, null);
        return Uri.fromFile(file);
    }

    private static void writeLocation(File file, Location location) throws IOException {
        ExifInterface exif = new ExifInterface(file.getPath());
        // The rationals carry no sign, so the reference letter carries it: -33.9 is written as
        // 33.9 with "S".
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toRational(location.getLatitude()));
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location.getLatitude() < 0 ? "S" : "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toRational(location.getLongitude()));
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location.getLongitude() < 0 ? "W" : "E");
        if (location.hasBearing()) {
            // Stored in hundredths of a degree, e.g. a bearing of 123.456 becomes 12346/100; "M"
            // marks it as measured from magnetic north.
            exif.setAttribute(ExifInterface.TAG_GPS_IMG_DIRECTION, Math.round(location.getBearing() * 100) + "/100");
            exif.setAttribute(ExifInterface.TAG_GPS_IMG_DIRECTION_REF, "M");
        }
        exif.saveAttributes();
    }

    /** Degrees as EXIF's degrees/minutes/seconds rationals, e.g. 52.5 gives 52/1,30/1,0/1000. */
    private static String toRational(double degrees) {
        degrees = Math.abs(degrees);
        int whole = (int) degrees;
        double minutes = (degrees - whole) * 60;
        int wholeMinutes = (int) minutes;
        // Seconds are kept in thousandths. For example, 12.3456 gives whole 12, minutes 20.736 and
        // wholeMinutes 20; 0.736 × 60000 gives 44160, so the result is 12/1,20/1,44160/1000.
        long millis = Math.round((minutes - wholeMinutes) * 60000);
        return String.format(Locale.US, "%d/1,%d/1,%d/1000", whole, wholeMinutes, millis);
    }
}
