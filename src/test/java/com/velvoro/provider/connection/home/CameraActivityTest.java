/*
 * Drives CameraActivity end to end under Robolectric with a fake back camera, the real
 * MediaSaveService bound in-process, and shadowed sensors, location and storage. JpegCamera
 * answers every takePicture with a 40 by 30 JPEG at once, and setUp runs AsyncTasks inline. A shot
 * therefore goes through capture, rotation, saving and the photo view within one click and an
 * idle. start grants the camera, builds the screen, idles, fires the preview surface callbacks and
 * idles again until the preview runs. Each test then checks one path: lifecycle, permissions,
 * capture settings, keys, capture intents, back handling, picked pictures, orientation and the
 * storage hint.
 */
package com.velvoro.provider.connection.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.velvoro.timer.auth.StickerActivity;
import com.velvoro.timer.services.source.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import hashtag.HashTagListFragment;
import location.LocationHelper;
import photo.PhotoViewFragment;
import storage.StoragePaths;
import sweet.camera.selfie.R;

/**
 * The camera shadow applies to every test in the class, so every takePicture goes through
 * JpegCamera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.JpegCamera.class)
public class CameraActivityTest {

    /** The camera device: hands over a JPEG made by the test for each picture. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static, so it counts across camera instances; setUp resets it because it would otherwise
         * carry over between tests.
         */
        static int shots;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            shots++;
            // Only the JPEG callback is called, with no camera argument, and it runs before
            // takePicture returns, so a click needs no extra waiting for the picture.
            jpeg.onPictureTaken(jpeg(40, 30), null);
        }
    }

    /** Storage whose free space cannot be read. */
    @Implements(StatFs.class)
    public static class UnreadableStatFs {
        @Implementation
        protected void __constructor__(String path) {
            // Throwing from the constructor makes every StatFs creation fail, so any attempt to
            // read free space fails.
            throw new IllegalArgumentException("Invalid path: " + path);
        }
    }

    private final Application app = org.robolectric.RuntimeEnvironment.getApplication();
    private MediaSaveService service;
    private ActivityController<CameraActivity> controller;

    @Before
    public void setUp() {
        // One back camera at id 0 whose sensor is turned 90 degrees; the width and height swaps
        // asserted in later tests follow from this 90.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        JpegCamera.shots = 0;
        // AsyncTasks run inline on the thread that executes them, so saves and decodes are done
        // when the following idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        service = Robolectric.setupService(MediaSaveService.class);
        // Any bindService for MediaSaveService gets this service's binder, so the screen talks to
        // the same instance the test holds.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaSaveService.class), service.onBind(new Intent()));
    }

    static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The same colour is used for every shot, so a saved picture's red and blue channels can
        // be checked near 0x33 and 0xCC.
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 JPEG is lossy, which is why colour checks on decoded shots use a tolerance.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static Bitmap decode(File file) throws java.io.IOException {
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static void idle(long millis) {
        // idleFor moves the main looper's clock forward and runs every task due within that time,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Creates the preview surface, as the device does once the window shows. */
    private static void createSurface(CameraActivity activity) {
        // Robolectric gives the preview a fake holder and never creates a surface on its own, so
        // each registered callback's surfaceCreated is called by hand.
        ShadowSurfaceView.FakeSurfaceHolder holder =
                ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(activity.findViewById(R.id.preview))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** Opens the screen with the camera permission, up to the running preview and late start-up. */
    private CameraActivity start(Intent intent) {
        // The permission must be granted before setup; otherwise create starts the permission
        // screen, as permissionScreenGrantsOrCancels shows.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        CameraActivity activity = controller.get();
        // The first idle runs the start-up posted during setup before the surface exists; the
        // second lets delayed start-up work after the preview run.
        idle(100);
        createSurface(activity);
        idle(1000);
        return activity;
    }

    private CameraActivity start() {
        return start(new Intent(app, CameraActivity.class));
    }

    @Test
    public void startWithPermissionRunsPreviewAndLifecycleReleasesIt() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // With an accelerometer present the module registers itself as a sensor listener, which
        // the hasListener checks follow through the lifecycle.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        CameraActivity activity = start();
        ShutterListener module = activity.mPhotoModule;
        Camera camera = module.cameraProxy.getCamera();
        assertTrue(module.initialized);
        assertEquals(2, module.cameraState);
        assertTrue(((ShadowCamera) org.robolectric.shadow.api.Shadow.extract(camera)).isPreviewing());
        assertEquals(View.GONE, activity.mSplashView.getVisibility());
        // The bound service keeps the module as its listener.
        assertEquals(module, activity.mediaSaveService.listener);
        assertTrue(shadowOf(sensors).hasListener(module));
        assertFalse(module.ui.actionReceiver.actions.isEmpty());

        // Pause and stop must release the camera, drop the proxy, unregister the sensor listener,
        // clear the receiver's actions and unbind the save service.
        controller.pause().stop();
        assertTrue(((ShadowCamera) org.robolectric.shadow.api.Shadow.extract(camera)).isReleased());
        assertNull(module.cameraProxy);
        assertFalse(shadowOf(sensors).hasListener(module));
        assertTrue(module.ui.actionReceiver.actions.isEmpty());
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(activity.serviceConnection));

        // Coming back reopens the camera and the listener; idle(0) runs what resume posted, and no
        // new surface callback is fired here.
        controller.restart().resume();
        idle(0);
        assertEquals(2, module.cameraState);
        assertTrue(shadowOf(sensors).hasListener(module));
        controller.pause().stop().destroy();
    }

    @Test
    public void cameraOpenFailureShowsErrorThatClosesScreen() {
        // A camera id the device does not know makes the open fail.
        ShadowCamera.clearCameraInfo();
        CameraActivity activity = start();
        assertNull(activity.mPhotoModule.cameraProxy);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.cannot_connect_camera), shadowOf(dialog).getMessage().toString());
        // The positive button's handling is posted, so the screen is only finishing after idle(0).
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionScreenGrantsOrCancels() {
        // Without the permission the module still initialises, but the screen starts
        // PermissionActivity for result with request code 3000.
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity activity = controller.get();
        assertTrue(activity.mPhotoModule.initialized);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3000, request.requestCode);
        assertEquals(PermissionActivity.class.getName(), request.intent.getComponent().getClassName());

        // The permission screen asks, the user grants, and the camera opens.
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, request.intent).setup().get();
        String[] asked = shadowOf(permission).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // 0 is PackageManager.PERMISSION_GRANTED, so the permission screen reports RESULT_OK.
        permission.onRequestPermissionsResult(LocationHelper.LocationType.CAMERA.requestCode, asked, new int[]{0});
        assertEquals(Activity.RESULT_OK, shadowOf(permission).getResultCode());
        // The result is delivered while the camera screen is paused, as on a device, so the camera
        // opens on the result and the preview starts only after resume and surface creation.
        controller.pause();
        shadowOf(activity).receiveResult(request.intent, shadowOf(permission).getResultCode(), null);
        assertNotNull(activity.mPhotoModule.cameraProxy);
        controller.resume();
        createSurface(activity);
        assertEquals(2, activity.mPhotoModule.cameraState);

        // Refused: the screen closes with RESULT_CANCELED.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CameraActivity refused = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // A new screen with the permission denied asks again; answering its request with
        // RESULT_CANCELED must finish it with the same code.
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
    }

    @Test
    public void shutterSavesUprightPictureWithLocationAndShowsIt() throws Exception {
        // Permissions, an enabled GPS provider and the geo-tag preference are all set before
        // start, so location updates begin during start-up.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("app_pref_settings_geo_tag_key", true).commit();
        CameraActivity activity = start();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5);
        here.setLongitude(-13.25);
        shadowOf(locations).simulateLocation(here);
        // Device orientation 0 leaves only the sensor's 90 degrees to apply to the saved picture.
        activity.mOrientationListener.onOrientationChanged(0);

        activity.mPhotoModule.ui.shutterButton.performClick();
        idle(0);

        assertEquals(1, JpegCamera.shots);
        // The screen records the last saved picture's uri in this preference; the test reads the
        // file from it.
        String saved = PreferenceManager.getDefaultSharedPreferences(activity).getString("app_pref_last_capture_uri", null);
        assertNotNull(saved);
        File file = new File(Uri.parse(saved).getPath());
        assertEquals(new File(StoragePaths.directory), file.getParentFile());
        // The sensor is turned 90 degrees, so the 40x30 shot is saved 30 wide and 40 high.
        Bitmap picture = decode(file);
        assertEquals(30, picture.getWidth());
        assertEquals(40, picture.getHeight());
        float[] latLong = new float[2];
        // getLatLong returns true only when the EXIF GPS tags were written, and the values must
        // match the simulated fix.
        assertTrue(new ExifInterface(file.getPath()).getLatLong(latLong));
        assertEquals(52.5, latLong[0], 0.001);
        assertEquals(-13.25, latLong[1], 0.001);
        PhotoViewFragment photo = activity.getPhotoViewFragment();
        assertEquals(Uri.parse(saved), photo.imageUri);
        assertNotNull(photo.bitmap);
        assertEquals(View.VISIBLE, activity.mPhotoModule.ui.overlayView.getVisibility());
    }

    @Test
    public void autoSaveAndShowAfterCaptureSettingsDecideWhatAShotDoes() throws Exception {
        // With auto save off the shot must not reach the folder until the photo view's Save button
        // is pressed.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("app_pref_settings_auto_save_key", false).commit();
        CameraActivity activity = start();
        File folder = new File(StoragePaths.directory);
        // Files already in the folder are counted so that only new files are compared.
        int before = folder.exists() ? folder.list().length : 0;
        activity.mPhotoModule.ui.shutterButton.performClick();
        idle(0);
        assertEquals(1, JpegCamera.shots);
        assertEquals(before, folder.exists() ? folder.list().length : 0);

        // The photo view's Save button saves the shot shown, once.
        android.view.ViewGroup photo = (android.view.ViewGroup) activity.getPhotoViewFragment().getView();
        // The Save button is taken as the photo view's second child; its text check guards that
        // position.
        android.widget.Button save = (android.widget.Button) photo.getChildAt(1);
        assertEquals(activity.getString(R.string.photo_save), save.getText().toString());
        save.performClick();
        idle(0);
        // The button hides after one save, so the same shot cannot be written twice.
        assertEquals(View.GONE, save.getVisibility());
        assertEquals(before + 1, folder.list().length);
        File saved = new File(Uri.parse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("app_pref_last_capture_uri", null)).getPath());
        Bitmap picture = decode(saved);
        assertEquals(30, picture.getWidth());
        // The decoded saved shot is 30 wide after the 90 degree turn, and the channel checks allow
        // 6 levels for JPEG loss.
        assertEquals(0x33, android.graphics.Color.red(picture.getPixel(15, 20)), 6);
        assertEquals(0xCC, android.graphics.Color.blue(picture.getPixel(15, 20)), 6);

        // Without "Show photo after capture" no photo view opens, and "Auto save" writes the shot.
        activity.getPhotoViewFragment().handleBack();
        idle(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("app_pref_settings_auto_save_key", true)
                .putBoolean("app_pref_settings_show_after_capture_key", false).commit();
        activity.mPhotoModule.ui.shutterButton.performClick();
        idle(0);
        assertEquals(2, JpegCamera.shots);
        assertNull(activity.getPhotoViewFragment());
        assertEquals(before + 2, folder.list().length);
    }

    @Test
    public void keysFocusAndShootOnlyOnceInitialised() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity activity = controller.get();
        // Before the module is set up, volume keys are left to the system; the camera key is eaten.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)));
        idle(100);
        createSurface(activity);
        idle(1000);
        ShadowCamera camera = org.robolectric.shadow.api.Shadow.extract(activity.mPhotoModule.cameraProxy.getCamera());

        // A volume key press requests autofocus without shooting; the release is what takes the
        // picture.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(camera.hasRequestedAutoFocus());
        assertEquals(0, JpegCamera.shots);
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(1, JpegCamera.shots);
        idle(0);
        activity.getPhotoViewFragment().handleBack();
        idle(0);

        // Pressing the centre key presses the shutter button, and its release shoots the second
        // picture.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(activity.mPhotoModule.ui.shutterButton.isPressed());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(2, JpegCamera.shots);
        idle(0);

        // With the photo view open no key shoots: the centre key reaches the shutter, which keeps
        // the focus underneath, and a volume key closes the view on its press.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_VOLUME_UP}) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            idle(0);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            idle(0);
            assertEquals(2, JpegCamera.shots);
        }
        assertNull(activity.getPhotoViewFragment());
        // Opens the photo view directly without a shot.
        activity.showPhotoView(true, 1, 1);
        idle(0);
        // The first camera key press only closes the photo view; the count stays 2 until the next
        // press shoots.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)));
        idle(0);
        assertNull(activity.getPhotoViewFragment());
        assertEquals(2, JpegCamera.shots);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)));
        assertEquals(3, JpegCamera.shots);
    }

    @Test
    public void captureIntentReturnsPictureOrCancelsOnBack() {
        // With ACTION_IMAGE_CAPTURE a shot finishes the screen with RESULT_OK and a bitmap in the
        // "data" extra, and no photo view opens.
        CameraActivity activity = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).setClass(app, CameraActivity.class));
        activity.mPhotoModule.ui.shutterButton.performClick();
        idle(0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // No orientation reading came yet: the shot is still turned by the sensor's 90 degrees.
        Bitmap data = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertEquals(30, data.getWidth());
        assertEquals(40, data.getHeight());
        assertNull(activity.getPhotoViewFragment());

        CameraActivity cancelled = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).setClass(app, CameraActivity.class));
        // Back in capture mode finishes with RESULT_CANCELED instead of just leaving.
        cancelled.onBackPressed();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void backClosesOpenLayersFirst() {
        CameraActivity activity = start();
        activity.showPhotoView(true, 1, 1);
        idle(0);
        activity.onBackPressed();
        idle(0);
        assertNull(activity.getPhotoViewFragment());
        assertEquals(View.GONE, activity.mPhotoModule.ui.overlayView.getVisibility());

        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.after_capture_fragment, new HashTagListFragment(), "HashTagListFragment").commitNow();
        activity.onBackPressed();
        idle(0);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("HashTagListFragment"));

        activity.mPhotoModule.ui.overlayView.setVisibility(View.VISIBLE);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.mPhotoModule.ui.overlayView.getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedPicturesGoToStickerEditorEditScreenAndSave() throws Exception {
        CameraActivity activity = start();
        File picture = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(jpeg(20, 10));
        }
        ExifInterface exif = new ExifInterface(picture.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Uri uri = Uri.fromFile(picture);

        // Request code 909 sends the picked picture to StickerActivity with its uri as "path" and
        // the EXIF turn as "orientation"; ORIENTATION_ROTATE_90 gives 90.
        activity.onActivityResult(909, Activity.RESULT_OK, new Intent().setData(uri));
        Intent sticker = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), sticker.getComponent().getClassName());
        assertEquals(uri.toString(), sticker.getStringExtra("path"));
        assertEquals(90, sticker.getIntExtra("orientation", -1));

        // Request code 1002 starts the editor for result with code 1003 and the picked uri as
        // data; its done button returns RESULT_OK with that uri.
        activity.onActivityResult(1002, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1003, edit.requestCode);
        assertEquals(uri, edit.intent.getData());
        FilterShowActivity filter = Robolectric.buildActivity(FilterShowActivity.class, edit.intent).setup().get();
        filter.findViewById(R.id.edit_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertEquals(uri, shadowOf(filter).getResultIntent().getData());

        // The picked picture is saved upright, turned by the orientation given.
        assertTrue(activity.saveGalleryImage(uri, uri, 90));
        idle(0);
        File saved = new File(Uri.parse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("app_pref_last_capture_uri", null)).getPath());
        assertEquals(10, decode(saved).getWidth());

        File broken = new File(app.getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Three bytes cannot be decoded, so the call returns false, and after idle the failure
        // dialog is showing.
        assertFalse(activity.saveGalleryImage(Uri.fromFile(broken), null, 0));
        idle(0);
        assertTrue(activity.mFailureDialog.isShowing());
    }

    @Test
    public void orientationSnapsToQuarterTurnsWithHysteresis() {
        CameraActivity activity = start();
        ShutterListener module = activity.mPhotoModule;
        module.ui.captureView.setLogoImage(R.drawable.shutter_normal);
        // 350 and 314 are 10 and 46 degrees from 0 around the circle, so both keep 0.
        int[][] readings = {{10, 0}, {350, 0}, {314, 0}, {50, 90}, {136, 90}, {140, 180}, {-1, 180}, {300, 270}};
        for (int[] reading : readings) {
            activity.mOrientationListener.onOrientationChanged(reading[0]);
            assertEquals("reading " + reading[0], reading[1], module.orientation);
            assertEquals(reading[1], module.ui.orientation);
            assertEquals(reading[1], module.ui.captureView.orientation);
            // The back sensor is turned 90 degrees: the picture turn follows the device.
            assertEquals((90 + reading[1]) % 360, module.ui.rotationState.rotation);
        }
    }

    @Test
    public void storageHintShowsEachStateAndHidesWhenSpaceReturns() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraActivity activity = start();
        // Each storage state is paired with the name of the string resource the hint must show,
        // looked up by name below.
        String[][] states = {{Environment.MEDIA_CHECKING, "preparing_sd"}, {Environment.MEDIA_REMOVED, "no_storage"}};
        for (String[] state : states) {
            ShadowEnvironment.setExternalStorageState(state[0]);
            activity.updateStorageHint();
            idle(0);
            TextView message = activity.mOnScreenHint.view.findViewById(R.id.message);
            assertEquals(activity.getString(app.getResources().getIdentifier(state[1], "string", app.getPackageName())),
                    message.getText().toString());
            assertTrue(activity.mOnScreenHint.view.isAttachedToWindow());
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 10 available blocks of 4096 bytes, the shadow's block size, give 40960 bytes, which is
        // low enough for the spaceIsLow hint.
        ShadowStatFs.registerStats(StoragePaths.directory, 1000, 10, 10);
        activity.updateStorageHint();
        View hint = activity.mOnScreenHint.view;
        assertEquals(activity.getString(R.string.spaceIsLow_content), ((TextView) hint.findViewById(R.id.message)).getText().toString());
        assertEquals(40960L, activity.mStorageSpace);

        // Space comes back: a storage broadcast updates the hint, which goes away.
        ShadowStatFs.registerStats(StoragePaths.directory, 1000000, 100000, 100000);
        // A mount broadcast for the storage folder makes the screen read the space again; with
        // plenty free it drops the hint and detaches its view.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(StoragePaths.directory))));
        idle(0);
        assertNull(activity.mOnScreenHint);
        assertFalse(hint.isAttachedToWindow());
    }

    @Test
    @Config(shadows = UnreadableStatFs.class)
    public void storageHintTellsWhenSpaceCannotBeRead() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CameraActivity activity = start();
        // When StatFs cannot be created the screen stores -3 and shows access_sd_fail instead of a
        // space figure.
        assertEquals(-3L, activity.mStorageSpace);
        TextView message = activity.mOnScreenHint.view.findViewById(R.id.message);
        assertEquals(activity.getString(R.string.access_sd_fail), message.getText().toString());
    }
}
