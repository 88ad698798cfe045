package storage;

import android.os.Environment;

import java.io.File;

/**
 * Where the app saves its pictures.
 */
public class StoragePaths {
    /** The app's picture folder in the shared Pictures folder. */
    public static String directory = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "SelfieCamera").getPath();
}
