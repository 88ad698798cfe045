/*
 * Tests the screen shown after a picture is saved. It takes either a file uri extra ("param_uri")
 * or a path extra ("param_path"), or neither. The tests check what the screen shows for each extra
 * and how its buttons share the picture. A share goes to an installed package, shows a toast
 * naming a missing app, or goes through a chooser. The home button returns to CameraActivity.
 * Pictures come from savedPng, apps are made installed with install, and every share is checked
 * for the same file provider content uri.
 */
package com.velvoro.pack.view.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvoro.provider.connection.home.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import sweet.camera.selfie.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveActivityTest {
    /**
     * An opaque colour; the PNG round trip is lossless, so the exact value can be compared at a
     * pixel of the shown bitmap.
     */
    private static final int COLOUR = 0xFF3366CC;

    private static File savedPng() throws Exception {
        // Robolectric keeps the public folders apart from its external storage root, so the
        // picture goes to the root's Pictures folder, where a device keeps it.
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        // The folder may not exist yet in the test's storage root; the result is ignored because
        // mkdirs returns false when the folder is already there.
        folder.mkdirs();
        File file = new File(folder, "saved.png");
        // A 40 by 30 bitmap, so the width check on the shown picture tells it apart from any
        // default image.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(COLOUR);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * A null key builds the intent with no extra at all, which is how the tests reach the screen's
     * empty case.
     */
    private static SaveActivity open(String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class);
        if (key != null) {
            intent.putExtra(key, value);
        }
        return Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
    }

    /**
     * Registers a bare PackageInfo with the shadow package manager; that is enough for the screen
     * to find the package installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The picture goes out as the file provider's content uri of the saved file. */
    private static void assertSharesPicture(Intent sent) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The expected uri maps the external storage root to "external", so saved.png under
        // Pictures becomes this path; both the uri and the path inputs must resolve to it.
        assertEquals(Uri.parse("content://sweet.camera.selfie.fileprovider/external/Pictures/saved.png"),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void showsSavedPictureOrPath() throws Exception {
        SaveActivity activity = open("param_uri", Uri.fromFile(savedPng()).toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imv_save_main)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(COLOUR, shown.getPixel(10, 10));

        // With only a path the screen sets savedToPath and prints the path after "Saved to: ".
        activity = open("param_path", "/sdcard/Pictures/a.png");
        assertTrue(activity.savedToPath);
        assertEquals("Saved to: /sdcard/Pictures/a.png",
                ((TextView) activity.findViewById(R.id.txt_save_path)).getText().toString());

        // With no extras nothing is shown: no flag, no uri, no drawable and an empty path text.
        activity = open(null, null);
        assertFalse(activity.savedToPath);
        assertNull(activity.savedUri);
        assertNull(((ImageView) activity.findViewById(R.id.imv_save_main)).getDrawable());
        assertEquals("", ((TextView) activity.findViewById(R.id.txt_save_path)).getText().toString());
    }

    // One test for all sharing: FileProvider keeps its first test's roots for the whole run.
    @Test
    public void sharesToInstalledAppMissingAppOrChooser() throws Exception {
        // Only these two packages are installed; the third share button's app is left missing on
        // purpose.
        install("com.whatsapp");
        install("com.facebook.katana");
        File png = savedPng();

        SaveActivity activity = open("param_uri", Uri.fromFile(png).toString());
        activity.findViewById(R.id.imv_save_whatsapp).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertSharesPicture(sent);

        // The same file given as a path must share the same content uri as the file uri case.
        activity = open("param_path", png.getPath());
        activity.findViewById(R.id.imv_save_fb).performClick();
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", sent.getPackage());
        assertSharesPicture(sent);

        // For the missing app no activity starts, and the toast fills both placeholders of
        // no_messager_app with the app name.
        activity.findViewById(R.id.imv_save_insta).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_messager_app, "Instagram", "Instagram"),
                ShadowToast.getTextOfLatestToast());

        // The chooser intent wraps the ACTION_SEND intent under EXTRA_INTENT, so the same uri
        // check is run on the inner intent.
        activity.findViewById(R.id.imv_save_more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSharesPicture(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
    }

    @Test
    public void homeReturnsToLauncher() {
        SaveActivity activity = open(null, null);
        ComponentName launcher = new ComponentName(activity, CameraActivity.class);
        activity.findViewById(R.id.imv_save_home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(launcher, home.getComponent());
        // CLEAR_TOP makes the launcher screen come back instead of stacking a new one, and the
        // save screen finishes itself.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
