/*
 * Launches one activity under Robolectric with native graphics and records what it shows. The
 * start test resolves an intent through intentFor, fakes binding for each manifest service and
 * grants camera and storage permissions, all before the activity is built, so they are in place
 * while setup runs. It then advances the main looper by 1.5 s, prints the visible view tree
 * recursively, and renders the decor view into an ARGB bitmap saved as PNG. The helpers share no
 * state; each reads the application from RuntimeEnvironment.
 */
package sweet.camera.selfie;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app on its host: {@code mvn -q test -Dtest=Start -Dscreen=NAME} launches the activity
 * that NAME gives (a class name, or the simple name of a manifest activity; default: the launcher
 * activity), drives it to resumed, prints the visible view tree and writes target/screen-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // An absent screen property becomes the empty string, which intentFor takes to mean the
        // launcher activity.
        Intent intent = intentFor(System.getProperty("screen", ""));
        // Must run before the activity is built, since the binders have to be registered before
        // any bindService call made during setup.
        bindServices();
        // As a user who accepts the permission screen: the camera and storage are allowed.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        // Runs the delayed start-up (the camera opens after 100 ms, the rest after a second).
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        View decor = activity.getWindow().getDecorView();
        print(decor, "");
        // If the decor was never laid out, a 1080 x 1920 size is used instead; a decor 0 wide is
        // measured and laid out at exactly that size so draw has bounds to paint.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file takes the activity's simple class name, so a screen resolved to
        // a.b.SaveActivity writes target/screen-SaveActivity.png.
        File png = new File("target/screen-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** The intent that opens the named screen, with the extras that screen needs. */
    static Intent intentFor(String screen) throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // With no name, the first launcher activity resolved in this package is used; none at all
        // is an error.
        if (screen.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(intent, 0);
            if (launchers.isEmpty()) {
                throw new IllegalStateException("No launcher activity yet: name one with -Dscreen=");
            }
            screen = launchers.get(0).activityInfo.name;
        } else if (!screen.contains(".")) {
            screen = manifestActivity(context, screen);
        }
        if (screen.endsWith(".SaveActivity") || screen.endsWith(".StickerActivity")) {
            // The save screen and the sticker editor open a picture: a plain PNG made here.
            File png = new File(context.getCacheDir(), "start-picture.png");
            // A 600 x 400 bitmap filled with one colour is written to the cache and passed as a
            // file uri.
            Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xFF4A90D9);
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            String uri = android.net.Uri.fromFile(png).toString();
            if (screen.endsWith(".SaveActivity")) {
                // The save screen reads the uri under param_uri; the sticker screen reads it under
                // path, along with an orientation of 0.
                intent.putExtra("param_uri", uri);
            } else {
                intent.putExtra("path", uri).putExtra("orientation", 0);
            }
        }
        // The class name is set against the application's own package.
        return intent.setClassName(context, screen);
    }

    /** Robolectric starts no service for bindService: each manifest service is created for it. */
    private static void bindServices() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.pm.ServiceInfo[] services = app.getPackageManager().getPackageInfo(
                app.getPackageName(), android.content.pm.PackageManager.GET_SERVICES).services;
        // A package with no services reports null, which becomes an empty array, so no binders are
        // registered.
        for (android.content.pm.ServiceInfo info : services == null ? new android.content.pm.ServiceInfo[0] : services) {
            // The service is created through Robolectric, and the binder it returns for an empty
            // intent is registered for its component name.
            android.app.Service service = Robolectric.setupService(
                    Class.forName(info.name).asSubclass(android.app.Service.class));
            org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                    new android.content.ComponentName(app, info.name), service.onBind(new Intent()));
        }
    }

    private static String manifestActivity(android.content.Context context, String simpleName) {
        try {
            for (android.content.pm.ActivityInfo info : context.getPackageManager().getPackageInfo(
                    context.getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
                // Matching on the dot and the name means Main matches a.b.Main but not
                // a.b.MainActivity; the first match in manifest order wins.
                if (info.name.endsWith("." + simpleName)) {
                    return info.name;
                }
            }
        } catch (Exception ignored) {
            // falls through to the error below
        }
        // Reached both when no activity matches and when the package lookup throws.
        throw new IllegalArgumentException("No activity named " + simpleName + " in the manifest");
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
        String text = view instanceof android.widget.TextView
                ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            // The id is printed as its resource entry name; if no name resolves, the number itself
            // is printed.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }
}
