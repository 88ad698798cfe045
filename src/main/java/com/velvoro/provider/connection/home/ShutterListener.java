package com.velvoro.provider.connection.home;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.velvoro.globals.builder.ShutterButton;
import com.velvoro.timer.auth.process.AppSettings;

import java.io.IOException;
import java.io.OutputStream;

import editor.SaveFormat;
import effects.EffectProcessor;
import location.LocationHelper;
import rotation.RotationState;
import tasks.SaveCallback;
import tracking.LocationTracker;

/**
 * The camera module of the camera screen: opens the camera and runs its preview, focuses and
 * takes pictures for the shutter and the keys, and hands each picture to the save service and
 * the photo view, or back to the caller of an image-capture intent.
 */
public class ShutterListener implements ShutterButton.ShutterButtonListener, SensorEventListener,
        MediaSaveService.Listener, Handler.Callback {
    private static final String TAG = "PhotoModule";
    /** Handler message that lets the screen turn off again. */
    public static final int MSG_CLEAR_SCREEN_ON = 3;
    /**
     * Two minutes.
     */
    private static final long SCREEN_ON_MILLIS = 2 * 60 * 1000L;
    /** Free bytes at or below which no picture is taken. */
    public static final long LOW_STORAGE_BYTES = 50000000L;
    /** The longest side of the picture handed back to a capture intent without an output uri. */
    private static final int INLINE_SIZE = 512;

    public CameraActivity activity;
    public ClearPageController ui;
    public Handler handler;
    public boolean initialized;
    public boolean paused;

    public CameraManager cameraManager;
    public CameraManager.CameraProxy cameraProxy;
    public int cameraId;
    /** 0: closed, 1: open, 2: previewing. */
    public int cameraState;
    /** 0: idle, 1: waiting for the picture. */
    public int captureState;

    /** The device orientation, snapped to quarter turns by the screen's orientation listener. */
    public int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    /** The display rotation the preview was last turned for; -1 when none. */
    public int lastRotation = -1;

    /** Decodes the last picture and opens it in the photo view or returns it; null when done. */
    public AsyncTask<Void, Void, Bitmap> openTask;
    public boolean openPending;
    /** The JPEG of the last picture until openTask has decoded it. */
    public byte[] pendingResult;

    public SensorManager sensorManager;
    public float[] gravity;
    public float[] geomagnetic;
    /** The compass heading in degrees, or -1 before the sensors have given one. */
    public float heading = -1;
    public LocationTracker locationTracker;

    // Released with the screen; created by features this screen does not have yet.
    public EffectProcessor effectProcessor;
    public ContentProviderClient providerClient;
    public SoundPool soundPool;

    public void init(CameraActivity activity, View rootView) {
        this.activity = activity;
        // Handler messages and the camera callbacks posted to it run on the main thread.
        handler = new Handler(Looper.getMainLooper(), this);
        cameraManager = new AndroidCameraManager(activity);
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        locationTracker = new LocationTracker(activity);
        // The controller is built last, since it registers this module as the shutter listener.
        ui = new ClearPageController(this, activity, rootView);
        initialized = true;
        // A save service bound before the module existed gets its listener now.
        if (activity.mediaSaveService != null) {
            activity.mediaSaveService.setListener(this);
        }
    }

    public boolean isCaptureIntent() {
        String action = activity.getIntent().getAction();
        // The secure capture action is treated the same as the plain one.
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(action)
                || MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action);
    }

    /** Back leaves the screen unless a picture is being taken. */
    public boolean shouldFinishOnBack() {
        return captureState == 0;
    }

    public void setOverlayShown(boolean shown) {
        ui.overlayView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Opens the camera, and runs the preview, sensors and location while the screen is resumed. */
    public void resume() {
        // When opening fails, the error callback has been posted; sensors, location and screen-on
        // are then left alone.
        openCamera();
        if (cameraProxy == null) {
            return;
        }
        startPreview();
        // The heading needs both sensors; when either is missing, heading stays -1 and pictures
        // carry no bearing.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        // Location is tracked only when geotagging is on and permission is granted.
        locationTracker.setEnabled(AppSettings.isPrefEnabled(activity, "app_pref_settings_geo_tag_key")
                && LocationHelper.hasPermission(activity, LocationHelper.LocationType.LOCATION));
        keepScreenOnAwhile();
    }

    public void openCamera() {
        // An already open camera is kept, so resume can be called again.
        if (cameraProxy != null) {
            return;
        }
        cameraProxy = cameraManager.cameraOpen(handler, cameraId, activity.mCameraErrorCallback);
        if (cameraProxy != null) {
            cameraState = 1;
            RotationState rotationState = ui.rotationState;
            // The sensor angle must be set before the rotations are computed from it.
            rotationState.sensorOrientation = cameraProxy.getInfo().orientation;
            // Until an orientation reading comes (none does while the device lies flat), a picture
            // is still turned by the sensor's angle.
            int device = (ui.orientation + rotationState.offset) % 360;
            rotationState.rotation = rotationState.compute(device, false);
            rotationState.mirroredRotation = rotationState.compute(device, true);
            // Forces the next updateDisplayOrientation to turn this camera's preview, even if the
            // display has not rotated.
            lastRotation = -1;
        }
    }

    /** Starts the preview, or has it start once the preview surface exists. */
    public void startPreview() {
        // Calling this while the preview already runs does nothing.
        if (cameraProxy == null || cameraState == 2) {
            return;
        }
        if (ui.surfaceHolder == null) {
            // Only one task waits; a later call replaces it, and it runs from surfaceCreated.
            ui.pendingTask = new Runnable() {
                @Override
                public void run() {
                    startPreview();
                }
            };
            return;
        }
        Camera camera = cameraProxy.getCamera();
        try {
            camera.setPreviewDisplay(ui.surfaceHolder);
        } catch (IOException e) {
            Log.e(TAG, "Cannot show the preview", e);
            // cameraState stays 1, so a later call can try again.
            return;
        }
        // The preview is turned before it starts.
        updateDisplayOrientation();
        camera.startPreview();
        cameraState = 2;
    }

    /** Forgets the camera; the caller has released it. */
    public void closeCamera() {
        // Does not release the Camera.
        cameraProxy = null;
        cameraState = 0;
    }

    /** Turns the preview to match the display rotation when that has changed. */
    public void updateDisplayOrientation() {
        if (cameraProxy == null) {
            return;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == lastRotation) {
            return;
        }
        lastRotation = rotation;
        // The Surface.ROTATION_ constants are 0 to 3, so this is 0, 90, 180 or 270.
        int degrees = rotation * 90;
        Camera.CameraInfo info = cameraProxy.getInfo();
        // Front camera, mirrored: 270 at display 90 gives 0. Back camera: 90 at display 0 gives
        // 90, and at display 90 gives 0.
        int result = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        cameraProxy.getCamera().setDisplayOrientation(result);
    }

    public void onConfigurationChanged() {
        if (initialized) {
            updateDisplayOrientation();
        }
    }

    /** Pressing the shutter starts focusing, and releasing it stops focusing. */
    public void onShutterButtonFocus(boolean pressed) {
        // Focus is used only while the preview runs and no picture is being taken.
        if (paused || cameraState != 2 || captureState != 0) {
            return;
        }
        if (pressed) {
            cameraProxy.getCamera().autoFocus(null);
        } else {
            cameraProxy.getCamera().cancelAutoFocus();
        }
    }

    /**
     * Takes a picture while the preview runs, nothing is being taken, storage has room and no
     * photo view is shown.
     */
    public void onShutterButtonClick() {
        // mStorageSpace at or under 50,000,000 bytes blocks the shot.
        if (paused || cameraState != 2 || captureState != 0 || activity.mStorageSpace <= LOW_STORAGE_BYTES
                || activity.getPhotoViewFragment() != null) {
            return;
        }
        // Set before takePicture, so more clicks are ignored until the picture arrives.
        captureState = 1;
        // The rotation is fixed at the click, not when the picture arrives.
        final int rotation = cameraProxy.getInfo().facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? ui.rotationState.mirroredRotation : ui.rotationState.rotation;
        cameraProxy.getCamera().takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                captureState = 0;
                // The preview stops for a picture; it runs again for the next one.
                cameraState = 1;
                startPreview();
                // The preview restarts before decoding, so the next shot does not wait for it.
                openPicture(data, rotation);
            }
        });
    }

    /**
     * Decodes the JPEG turned upright off the main thread, then shows it when "Show photo after
     * capture" is on and saves it when "Auto save" is on, or returns it to a capture intent.
     */
    public void openPicture(final byte[] jpeg, final int rotation) {
        // These are read on the main thread before the task, so the task uses the settings as they
        // were at capture.
        final boolean captureIntent = isCaptureIntent();
        final boolean autoSave = AppSettings.isPrefEnabled(activity, "app_pref_settings_auto_save_key");
        if (!captureIntent && AppSettings.isPrefEnabled(activity, "app_pref_settings_show_after_capture_key")) {
            // The photo view opens at once and is filled by setPhotoPreview once decoding ends.
            activity.showPhotoView(ui.captureView.captureAtOnce, ui.captureView.columns, ui.captureView.rows);
        }
        pendingResult = jpeg;
        openPending = true;
        openTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                // A JPEG that does not decode yields null, which is reported as a save error.
                if (bitmap == null || rotation == 0) {
                    return bitmap;
                }
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // These are cleared on the main thread, where they are also set.
                openTask = null;
                openPending = false;
                pendingResult = null;
                if (bitmap == null) {
                    activity.showSaveError("Post_Capture", 1002);
                } else if (captureIntent) {
                    returnPicture(bitmap);
                } else {
                    activity.setPhotoPreview(null, bitmap);
                    // Without "Auto save" the photo view's Save button saves it.
                    if (autoSave) {
                        savePicture(bitmap);
                    }
                }
            }
        };
        openTask.execute();
    }

    /** Hands a shot to the save service; the callback makes it the last capture and shows it. */
    public void savePicture(Bitmap bitmap) {
        MediaSaveService service = activity.mediaSaveService;
        if (service == null) {
            activity.showSaveError("Post_Capture", 1003);
        } else {
            // Orientation 0 because the bitmap is already upright; null uris because a camera shot
            // has no source picture.
            service.addImage(bitmap, SaveFormat.JPG, 0, null, null, new SaveCallback(activity));
        }
    }

    /**
     * Gives the picture to the image-capture caller: written to its output uri, or as a small
     * bitmap in the "data" extra when it names none.
     */
    public void returnPicture(Bitmap bitmap) {
        Uri output = activity.getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The "inline-data" intent is used only when the bitmap rides in the extra; writing to a
        // uri replaces it with a plain intent.
        Intent result = new Intent("inline-data");
        if (output != null) {
            // A failing open or write leaves the screen open with no result set.
            try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Cannot write " + output, e);
                activity.showSaveError("Post_Capture", 1004);
                return;
            }
            result = new Intent();
        } else {
            // For example, 4000x3000 gives scale 0.128 and 512x384; smaller pictures are never
            // enlarged.
            float scale = Math.min(1f, (float) INLINE_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            // Each side is at least one pixel, even for a very long, thin picture.
            result.putExtra("data", Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true));
        }
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    /** Forgets the progress of a picture made of several shots. */
    public void clearState() {
        ui.captureView.resetCapture();
    }

    public void onUserInteraction() {
        if (initialized && !paused) {
            keepScreenOnAwhile();
        }
    }

    /** Keeps the screen on for a while after the last use. */
    public void keepScreenOnAwhile() {
        // The earlier message is removed so the two minutes count from now.
        handler.removeMessages(MSG_CLEAR_SCREEN_ON);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.sendEmptyMessageDelayed(MSG_CLEAR_SCREEN_ON, SCREEN_ON_MILLIS);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other messages are left to other handlers.
        if (msg.what == MSG_CLEAR_SCREEN_ON) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            return true;
        }
        return false;
    }

    /** The tracked location with the compass heading as its bearing, or null. */
    @Override
    public Location getLocation() {
        Location location = locationTracker.getLastLocation();
        if (location != null && heading >= 0) {
            // A copy is made, so the tracker's Location is not changed.
            location = new Location(location);
            location.setBearing(heading);
        }
        return location;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The values are copied, since the framework may reuse the event's array.
            gravity = event.values.clone();
        } else {
            geomagnetic = event.values.clone();
        }
        float[] matrix = new float[9];
        if (gravity != null && geomagnetic != null
                && SensorManager.getRotationMatrix(matrix, null, gravity, geomagnetic)) {
            float[] angles = SensorManager.getOrientation(matrix, new float[3]);
            // The azimuth is in -180..180 degrees; -90 becomes 270.
            heading = (float) ((Math.toDegrees(angles[0]) + 360) % 360);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
