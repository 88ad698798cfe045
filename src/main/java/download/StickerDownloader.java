/*
 * download resolves the target under the app's files/stickers folder, runs fetch on a new thread,
 * and posts the boolean result to a main-looper handler. That handler calls exactly one of the
 * callback's two methods. fetch streams the HTTP body into a .part file beside the target and
 * renames it into place only after the whole body has been read.
 */
package download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches sticker pictures over HTTP into the app's files, off the main thread; the callback
 * runs on the main thread.
 */
public class StickerDownloader {
    private static final String TAG = "StickerDownloader";

    public interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }

    /** Where a downloaded sticker is kept. */
    public static File stickerFile(Context context, String fileName) {
        return new File(new File(context.getFilesDir(), "stickers"), fileName);
    }

    public static void download(Context context, final String url, String fileName, final DownloadCallback callback) {
        final File target = stickerFile(context, fileName);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking network and file work stays on this background thread; only the
                // callback is handed to the main thread.
                final boolean ok = fetch(url, target);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }, "sticker-download").start();
    }

    /** Writes the answer to a part file first, so a broken download leaves no sticker behind. */
    static boolean fetch(String url, File target) {
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            // Creates the stickers folder on first use, since the file writes below need it.
            target.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each wait up to 15 seconds before a timeout IOException ends
            // the download as failed.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 counts as failure, and nothing is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "Download of " + url + " answered " + connection.getResponseCode());
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // renameTo returns false when the move fails, and the callback reports that as
            // failure.
            return part.renameTo(target);
        } catch (IOException e) {
            Log.w(TAG, "Download of " + url + " failed", e);
            // Drops a half-written part file so the next attempt starts clean.
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
