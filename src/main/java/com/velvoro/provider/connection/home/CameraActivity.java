/*
 * Runs a full-screen camera screen. It checks the camera permission before starting the capture
 * module, then routes back presses, hardware keys, activity results and lifecycle events to
 * ShutterListener (mPhotoModule) and its ClearPageController (ui). The photo-view, gallery and
 * hashtag fragments are looked up by tag, and the back, key and removal paths check for them
 * before the camera UI. A MediaSaveService, bound between onStart and onStop, takes decoded
 * gallery images for saving. Free storage is probed into mStorageSpace and shown through an
 * OnScreenHint, and an orientation listener snaps device angles to right angles and pushes them
 * into the UI's rotation state.
 */
package com.velvoro.provider.connection.home;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.safedk.android.utils.Logger;
import com.velvoro.session.transport.CameraRootView;
import com.velvoro.timer.auth.StickerActivity;
import com.velvoro.timer.auth.constraint.CaptureView;
import com.velvoro.timer.auth.process.AppSettings;
import com.velvoro.timer.services.source.PermissionActivity;
import com.velvoro.transformation.name.adapter.FaceView;
import display.StatusBarUtils;
import editor.FilterPanel;
import editor.SaveFormat;
import effects.EffectProcessor;
import exif.ExifUtils;
import hashtag.HashTagListFragment;
import host.FragmentHost;
import location.EventLogger;
import location.LocationHelper;
import overlay.OverlayController;
import panel.PanelSetup;
import panel.PopupPanel;
import photo.PhotoViewFragment;
import receiver.ActionReceiver;
import render.EglSurface;
import render.RenderThread;
import render.StickerRenderer;
import rotation.RotationState;
import sticker.StickerPanel;
import storage.StoragePaths;
import tasks.CameraStartRunnable;
import tasks.DelayedInitRunnable;
import tasks.SaveCallback;
import tracking.LocationTracker;
import util.IoUtils;
import widget.GalleryFragment;
import widget.OnScreenHint;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import sweet.camera.selfie.R;

public class CameraActivity extends FragmentActivity
        implements ActionBar.OnMenuVisibilityListener, FragmentHost,
        LocationHelper.PermissionRequester {

    /**
     * Set in onCreate from the two secure intent actions or, failing those, the "secure_camera"
     * extra. When true, the window shows over the lock screen and mFinishReceiver is registered;
     * onDestroy unregisters it under the same check.
     */
    public boolean mSecureCamera;
    /**
     * Holds the save-failure dialog built by showSaveError. Its OK button and cancel listener set
     * it back to null, and onDestroy dismisses it if it is still showing.
     */
    public AlertDialog mFailureDialog;

    /**
     * Static and process-wide: it starts true and ScreenOffReceiver sets it true on each
     * screen-off broadcast; nothing in this class sets it false.
     */
    public static boolean mScreenOffFlag = true;
    /**
     * Keeps the single ScreenOffReceiver once it is registered, so later onCreate calls see it
     * non-null and do not register a second one.
     */
    public static BroadcastReceiver mScreenOffReceiver;

    /**
     * Reacts only to message 1, which onMenuVisibilityChanged queues; when it arrives, any other
     * queued copies of message 1 are dropped and nothing else happens.
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                removeMessages(1);
            }
        }

        public UiHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Created on the main looper in onCreate; onMenuVisibilityChanged uses it, so that callback
     * needs onCreate to have run first.
     */
    public Handler mUIHandler;

    public static class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mScreenOffFlag = true;
        }
    }

    /**
     * Non-null only while a storage warning is on screen; updateStorageHint creates it, rewrites
     * its text, or hides it and sets it to null.
     */
    public OnScreenHint mOnScreenHint;

    public View mRootView;
    public ShutterListener mPhotoModule;
    public OrientationListener mOrientationListener;
    public View mSplashView;
    /**
     * Set true in onCreate and cleared there at once when the camera permission is missing,
     * otherwise at the end of the first onResume. While it is true, onResume skips enabling the
     * orientation listener, activating the UI and resuming the module.
     */
    public boolean mPermissionPending;

    /**
     * Assigned by serviceConnection once the bind completes and set to null on disconnect;
     * saveGalleryImage returns false while it is null.
     */
    public MediaSaveService mediaSaveService;

    /**
     * Each camera failure shows an error dialog through DensityUtil with a string resource; open
     * and reconnect failures share the same message.
     */
    public CameraManager.CameraErrorCallback mCameraErrorCallback =
            new CameraManager.CameraErrorCallback() {
                @Override
                public void onOpenFailure(int cameraId) {
                    DensityUtil.showError(CameraActivity.this, R.string.cannot_connect_camera);
                }

                @Override
                public void onCameraDisabled(int cameraId) {
                    DensityUtil.showError(CameraActivity.this, R.string.camera_disabled);
                }

                @Override
                public void onReconnectFailure(CameraManager manager) {
                    DensityUtil.showError(CameraActivity.this, R.string.cannot_connect_camera);
                }
            };

    /**
     * Registered in onCreate only for the secure camera, on the screen-off action, so turning the
     * screen off finishes this activity.
     */
    public BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CameraActivity.this.finish();
        }
    };

    /**
     * Decodes origUri on the calling thread, shows the bitmap in the photo view if one is
     * attached, and then passes it to the save service as a JPG with the given orientation, both
     * URIs and a SaveCallback. Returns false if decoding yields nothing, after showing the save
     * error with tag "Post_Gallery" and code 1000. Also returns false if the service is not bound,
     * though the photo view has already received the bitmap by then.
     */
    @Override
    public boolean saveGalleryImage(Uri origUri, Uri openUri, int orientation) {
        Bitmap decoded = null;
        ContentResolver contentResolver = getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        InputStream in = null;
        // An IOException is only printed: decoded stays null, and the null check below reports the
        // failure.
        try {
            in = contentResolver.openInputStream(origUri);
            decoded = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not decoding succeeded; in is still null if openInputStream threw.
            IoUtils.closeQuietly(in);
        }

        if (decoded == null) {
            showSaveError("Post_Gallery", 1000);
            return false;
        }

        PhotoViewFragment fragment = getPhotoViewFragment();
        if (fragment != null) {
            // Uses the image view's current width and height, which are 0 if the view has not been
            // laid out yet.
            fragment.setBitmap
                    (decoded,
                            fragment.imageView.getWidth(),
                            fragment.imageView.getHeight()
                    );
        }

        MediaSaveService service = mediaSaveService;
        if (service == null) {
            return false;
        }

        service.addImage(decoded, SaveFormat.JPG, orientation, origUri, openUri, new SaveCallback(this));
        return true;
    }

    /**
     * A non-null uri takes priority: the fragment loads from it and the bitmap is ignored.
     * Otherwise a mutable copy of the bitmap is stored in the fragment and shown, so the caller's
     * bitmap is not the one the fragment holds. With both arguments null, only the fragment's
     * imageUri is cleared. Does nothing when no photo view is attached.
     */
    public void setPhotoPreview(Uri uri, Bitmap bitmap) {
        PhotoViewFragment fragment = getPhotoViewFragment();
        if (fragment != null) {
            fragment.imageUri = uri;
            if (uri != null) {
                fragment.loadImage(uri);
            } else if (bitmap != null) {
                fragment.showBitmap(fragment.bitmap = bitmap.copy(bitmap.getConfig(), true));
            }
        }
    }

    /**
     * Returns null when no fragment carries the "PhotoViewFragment" tag used by showPhotoView.
     */
    public PhotoViewFragment getPhotoViewFragment() {
        return (PhotoViewFragment) getSupportFragmentManager()
                .findFragmentByTag("PhotoViewFragment");
    }

    /**
     * Adds a PhotoViewFragment to the after_capture_fragment container only when none is attached,
     * so repeated calls do not stack fragments. The module overlay is marked shown first, and the
     * auto-save preference, edit mode and grid size are passed as arguments. Example: col 3, row 1
     * and captureAtOnce false give editMode 1 with colCount 3 and rowCount 1.
     */
    public void showPhotoView(boolean captureAtOnce, int col, int row) {
        if (getPhotoViewFragment() == null) {
            mPhotoModule.setOverlayShown(true);
            int editMode = 0;
            // Editing mode 1 is chosen only when captureAtOnce is false and the grid has more than
            // one cell; a 1 by 1 grid or captureAtOnce being true gives mode 0.
            if (!captureAtOnce && col * row > 1) {
                editMode = 1;
            }
            // The preference is read each time a fragment is created, so a settings change takes
            // effect on the next photo view.
            boolean auto_save = AppSettings.isPrefEnabled
                            (this, "app_pref_settings_auto_save_key");
            PhotoViewFragment fragment = new PhotoViewFragment();
            Bundle args = new Bundle();
            args.putBoolean("autoSaveMode", auto_save);
            args.putInt("editMode", editMode);
            args.putInt("colCount", col);
            args.putInt("rowCount", row);
            fragment.setArguments(args);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.after_capture_fragment, fragment, "PhotoViewFragment");
            // commitAllowingStateLoss lets the add go through even after state has been saved;
            // onRestoreInstanceState then removes any photo view restored with the activity.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Uses plain commit, which throws once the activity's state has been saved, so this must be
     * called before that point; onPause calls it through the module.
     */
    public void hidePhotoView() {
        PhotoViewFragment fragment = getPhotoViewFragment();
        if (fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment).commit();
        }
    }

    /**
     * Probes free space again into mStorageSpace and picks a message. The three negative codes are
     * checked before the low-space test, so each gets its own text rather than the low-space
     * warning. Example: a probe of -2 shows the preparing text, a positive value at or below
     * ShutterListener.LOW_STORAGE_BYTES shows the low-space text, and anything above it hides a
     * shown hint.
     */
    public void updateStorageHint() {
        mStorageSpace = getFreeStorageBytes();
        long available = mStorageSpace;
        String message = null;
        if (available == -1L) {
            message = getString(R.string.no_storage);
        } else if (available == -2L) {
            message = getString(R.string.preparing_sd);
        } else if (available == -3L) {
            message = getString(R.string.access_sd_fail);
        } else if (available <= ShutterListener.LOW_STORAGE_BYTES) {
            message = getString(R.string.spaceIsLow_content);
        }

        if (message != null) {
            // For the first warning, inflates the eon_screen_hint layout and keeps it as the
            // hint's view, so later warnings only replace the text.
            if (mOnScreenHint == null) {
                OnScreenHint newHint = new OnScreenHint(this);
                View v = ((LayoutInflater) getSystemService
                        (LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.eon_screen_hint, null);
                TextView tv = v.findViewById(R.id.message);
                tv.setText(message);
                newHint.view = v;
                mOnScreenHint = newHint;
            } else {
                // Reusing a hint requires both its view and its message text view; if either is
                // missing, a RuntimeException is thrown rather than showing a hint without text.
                View hintView = mOnScreenHint.view;
                if (hintView == null) {
                    throw new RuntimeException("This OnScreenHint was not created with OnScreenHint.makeText()");
                }
                TextView tv = hintView.findViewById(R.id.message);
                if (tv == null) {
                    throw new RuntimeException("This OnScreenHint was not created with OnScreenHint.makeText()");
                }
                tv.setText(message);
            }
            OnScreenHint hint = mOnScreenHint;
            if (hint.view == null) {
                throw new RuntimeException("View is not initialized");
            }
            // Showing is posted to the hint's own handler, so it happens after this call returns,
            // not inside it.
            hint.handler.post(hint.showRunnable);
        } else if (mOnScreenHint != null) {
            OnScreenHint hint = mOnScreenHint;
            hint.handler.post(hint.hideRunnable);
            mOnScreenHint = null;
        }
    }

    /**
     * Maps request codes to callbacks given to registerPermissionCallback; registering a second
     * callback for the same code replaces the first, and entries are never removed.
     */
    public HashMap<Integer, ActivityCompat.OnRequestPermissionsResultCallback>
            mPermissionCallbacks = new HashMap<>();

    /**
     * True until onResume passes its permission check and again from onPause on; while it is true,
     * showSaveError adds a toast to the dialog.
     */
    public boolean mIsPaused = true;

    @Override
    public void registerPermissionCallback(
            int requestCode, ActivityCompat.OnRequestPermissionsResultCallback callback) {
        mPermissionCallbacks.put(requestCode, callback);
    }

    /**
     * Closes the topmost open item and stops at the first one handled. The order is: photo view,
     * visible gallery, hashtag list, then the settings, timer, grid and filter popups, the filter
     * panel, the overlay and an expanded sticker panel. The loop body runs once, and break serves
     * as an early exit. The default back action runs only when nothing was closed, no capture
     * intent is active and the module's shouldFinishOnBack returns true.
     */
    @Override
    public void onBackPressed() {
        boolean handled = true;

        for (; ; ) {
            PhotoViewFragment fragment = getPhotoViewFragment();
            if (fragment != null) {
                fragment.handleBack();
                break;
            }
            GalleryFragment gallery =
                    (GalleryFragment) getSupportFragmentManager().findFragmentByTag
                            ("GalleryFragmentTag");
            if (gallery != null && gallery.isVisible()) {
                gallery.close();
                break;
            }

            HashTagListFragment hash =
                    (HashTagListFragment) getSupportFragmentManager().findFragmentByTag
                            ("HashTagListFragment");
            if (hash != null) {
                hash.close();
                break;
            }

            ClearPageController ui = mPhotoModule.ui;

            PopupPanel selector = ui.settingsPopup;
            // A popup that exists but whose hide() returns false does not end the search; the next
            // item is tried.
            if (selector != null && selector.hide()) {
                break;
            }

            selector = ui.timerPopup;
            if (selector != null && selector.hide()) {
                break;
            }

            selector = ui.gridPopup;
            if (selector != null && selector.hide()) {
                break;
            }

            selector = ui.filterPopup;
            if (selector != null && selector.hide()) {
                break;
            }

            FilterPanel filterSheet = ui.filterPanel;
            if (filterSheet != null && filterSheet.hide()) {
                break;
            }

            if (ui.overlayView.getVisibility() == View.VISIBLE) {
                ui.hideOverlay();
                break;
            }

            StickerPanel sticker = ui.stickerPanel;
            if (sticker != null && sticker.expanded) {
                sticker.setExpanded(false);
                break;
            }

            // When the screen was opened to capture for another app, the module's activity is
            // finished with RESULT_CANCELED and an empty Intent as its result.
            if (ui.module.isCaptureIntent()) {
                ShutterListener shutter = ui.module;
                shutter.activity.setResult(Activity.RESULT_CANCELED, new Intent());
                shutter.activity.finish();
                break;
            }

            // If shouldFinishOnBack returns false, the press is consumed with nothing closed.
            if (ui.module.shouldFinishOnBack()) {
                handled = false;
            }
            break;
        }
        if (!handled) {
            isTaskRoot();
            super.onBackPressed();
        }
    }

    /**
     * Request code 3000 is the PermissionActivity started in onCreate, 909 sends a picked image on
     * to StickerActivity, and 142 is ignored. 1000 and 1002 act through the module's activity.
     * Only that last branch passes the result on to the superclass, so fragments see only those
     * codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3000) {
            // If the permission screen does not return RESULT_OK, this activity finishes with
            // RESULT_CANCELED; otherwise PanelSetup.setup runs on the module's activity.
            if (resultCode != RESULT_OK) {
                this.setResult(RESULT_CANCELED);
                finish();
            } else {
                PanelSetup.setup(mPhotoModule.activity);
            }
        }
        else if (requestCode == 909) {
            // The image orientation is read through ExifUtils from the returned URI and sent to
            // StickerActivity as "orientation", with the URI string as "path".
            if (data != null && data.getData() != null) {
                int orientation = ExifUtils.getOrientation(this, data.getData());
                String path = data.getData().toString();

                Intent intent = new Intent(this, StickerActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("orientation", orientation);

                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(this, intent);
            }
        } else if (requestCode == 142) {
            // Nothing to do for this request.
        } else {
            ShutterListener module = mPhotoModule;
            // Copies any returned extras into a fresh result, passes resultCode through unchanged,
            // finishes, and deletes capture-temp.jpg from the app's private files. finish() only
            // schedules the close, so the delete still runs.
            if (requestCode == 1000) {
                Intent result = new Intent();
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        result.putExtras(extras);
                    }
                }
                module.activity.setResult(resultCode, result);
                module.activity.finish();
                module.activity.getFileStreamPath("capture-temp.jpg").delete();
            } else if (requestCode == 1002 && resultCode == RESULT_OK) {
                Uri uri = data.getData();
                Intent editIntent = new Intent("action_simple_edit");
                editIntent.setClass(module.activity, FilterShowActivity.class);
                editIntent.setDataAndType(uri, "image/*").setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                editIntent.putExtra("launch-fullscreen",
                        (module.activity.getWindow().getAttributes().flags
                                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
                safedk_FragmentActivity_startActivityForResult_e56928f8b530a6072bef74f3c2961619(
                        module.activity, editIntent, 1003);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each configuration change reaches the module after the superclass has applied it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v("PhotoModule", "onConfigurationChanged");
        mPhotoModule.onConfigurationChanged();
    }

    /**
     * requestWindowFeature must come before setContentView, which is why the window is set up
     * first. onCreate then decides secure mode, builds the orientation listener and the module,
     * and then either starts PermissionActivity or schedules the camera start 100 ms later. In
     * both cases a DelayedInitRunnable follows at 1000 ms and a camera-open event is logged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, flag);
        getContentResolver();

        setContentView(R.layout.ecamera);

        StatusBarUtils.setStatusBarColor(this, R.color.black);

        LocationHelper.LocationType locationType;

        mUIHandler = new UiHandler(getMainLooper());
        Intent intent = getIntent();
        String action = intent.getAction();
        // Either secure action makes this a secure camera; otherwise the "secure_camera" extra
        // decides, defaulting to false.
        if ("android.media.action.STILL_IMAGE_CAMERA_SECURE".equals(action)
                || "android.media.action.IMAGE_CAPTURE_SECURE".equals(action)) {
            mSecureCamera = true;
        } else {
            mSecureCamera = intent.getBooleanExtra("secure_camera", false);
        }

        if (mSecureCamera) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            // FLAG_SHOW_WHEN_LOCKED lets the window appear above the lock screen; the same
            // SCREEN_OFF filter serves both receivers below.
            winParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            window.setAttributes(winParams);
            IntentFilter intent_filter = new IntentFilter("android.intent.action.SCREEN_OFF");
            registerReceiver(mFinishReceiver, intent_filter);
            // The static receiver is registered only once per process, on the application so that
            // it outlives this screen, and is never unregistered; it only sets mScreenOffFlag.
            if (mScreenOffReceiver == null) {
                CameraActivity.ScreenOffReceiver receiver =
                        new CameraActivity.ScreenOffReceiver();
                mScreenOffReceiver = receiver;
                getApplicationContext().registerReceiver(receiver, intent_filter);
            }
        }

        mRootView = findViewById(R.id.camera_app_root);
        mOrientationListener = new OrientationListener(this);
        mPhotoModule = new ShutterListener();

        mSplashView = findViewById(R.id.imv_cam_splash);

        mPermissionPending = true;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        locationType = LocationHelper.LocationType.CAMERA;
        // Without camera permission, the module is initialized at once against the root view,
        // mPermissionPending is cleared, and PermissionActivity is started for request 3000. No
        // camera start is scheduled on this path.
        if (!LocationHelper.hasPermission(this, locationType)) {

            mPhotoModule.init(this, mRootView);
            mPermissionPending = false;
            Intent permissionIntent = new Intent(this, PermissionActivity.class);
            permissionIntent.putExtra("request_permission", locationType);
            safedk_FragmentActivity_startActivityForResult_e56928f8b530a6072bef74f3c2961619(
                    this, permissionIntent, 3000);
        } else {
            // With permission, the start is deferred 100 ms on the main looper, and
            // mPermissionPending stays true, so the first onResume only clears the flag without
            // resuming the module.
            mainHandler.postDelayed(new CameraStartRunnable(this), 100L);
        }

        mainHandler.postDelayed(new DelayedInitRunnable(this), 1000L);
        EventLogger.logCameraOpen();
    }

    /**
     * Dismisses the failure dialog, unregisters the secure-mode receiver, and frees module
     * resources. The provider client, sound pool and EGL surface are released and their fields set
     * to null; the sticker render thread is told to quit, and the capture view is reset. All of
     * this happens before super.onDestroy, while the module's objects are still reachable.
     */
    @Override
    public void onDestroy() {
        if (mFailureDialog != null && mFailureDialog.isShowing()) {
            mFailureDialog.dismiss();
        }
        mFailureDialog = null;
        // Matches the registration in onCreate; the static ScreenOffReceiver registered on the
        // application stays registered.
        if (mSecureCamera) unregisterReceiver(mFinishReceiver);

        ShutterListener module = mPhotoModule;
        ContentProviderClient client = module.providerClient;
        if (client != null) {
            client.release();
            module.providerClient = null;
        }
        SoundPool soundPool = module.soundPool;
        if (soundPool != null) {
            soundPool.release();
            module.soundPool = null;
        }
        ClearPageController ui = module.ui;
        StickerRenderer renderer = ui.stickerRenderer;
        if (renderer != null) {
            RenderThread renderThread = renderer.renderThread;
            if (renderThread != null) {
                renderThread.quit();
            }
            EglSurface eglSurface = renderer.eglSurface;
            if (eglSurface != null) {
                eglSurface.release();
                renderer.eglSurface = null;
            }
        }
        CaptureView captureView = ui.captureView;
        if (captureView != null) {
            captureView.resetCapture();
        }
        super.onDestroy();

        // Only the last activity of the task checks memory. Example: maxMemory 256 MB gives a
        // limit of 179.2 MB, so 200 MB allocated kills the process while 150 MB does not.
        if (isTaskRoot()) {
            Log.d("AppUtil", "processKillLowMemory");
            long maxMemory = Runtime.getRuntime().maxMemory();
            long totalMemory = Runtime.getRuntime().totalMemory();
            long allocMemory = totalMemory - Runtime.getRuntime().freeMemory();
            Log.d("AppUtil", "maxMemory:" + maxMemory + ", totalMemory:" + totalMemory
                    + ", allocMemory:" + allocMemory);
            // Kill the process when most of the heap is in use.
            if (allocMemory > maxMemory * 0.7F) {
                Log.e("AppUtil", "low memory, process kill");
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * If the photo view did not consume the key, volume and focus keys start focusing and the
     * camera key fires the shutter. The center key starts focusing and shows the shutter button
     * focused and pressed. Volume and focus keys are consumed only once the module is initialized,
     * so before that they keep their system meaning. The camera and center keys are always
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        boolean pageHandled = false;
        // Runs once; handled simply takes the value of pageHandled.
        for (; ; ) {
            PhotoViewFragment fragment = getPhotoViewFragment();
            if (fragment != null) {
                // While the photo view is open, the camera, center and volume keys act as back and
                // take no picture: the press is tracked, so onKeyUp takes none on its release. A
                // center key that the focused shutter button gets first takes none either, as the
                // shutter takes no picture while the photo view is shown.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_CAMERA:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        event.startTracking();
                        fragment.handleBack();
                        pageHandled = true;
                }
            }
            handled = pageHandled;
            break;
        }
        if (handled) return true;

        ShutterListener module = mPhotoModule;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_FOCUS:
                if (module.initialized) {
                    // Only the first press acts, so holding the key does not start focusing again
                    // on each auto-repeat.
                    if (event.getRepeatCount() == 0) {
                        module.onShutterButtonFocus(true);
                    }
                    handled = true;
                }
                break;
            // Consumed even before initialization, so the system never acts on the camera key
            // here.
            case KeyEvent.KEYCODE_CAMERA:
                if (module.initialized && event.getRepeatCount() == 0) {
                    module.onShutterButtonClick();
                }
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (module.initialized && event.getRepeatCount() == 0) {
                    module.onShutterButtonFocus(true);
                    ClearPageController ui = module.ui;
                    // In touch mode a plain requestFocus fails for views not focusable in touch
                    // mode, so requestFocusFromTouch is used there.
                    if (ui.shutterButton.isInTouchMode()) {
                        ui.shutterButton.requestFocusFromTouch();
                    } else {
                        ui.shutterButton.requestFocus();
                    }
                    ui.shutterButton.setPressed(true);
                }
                handled = true;
                break;
        }
        if (!handled) return super.onKeyDown(keyCode, event);

        return true;
    }

    /**
     * The shutter fires on release of a volume key, and release of the focus key ends focusing,
     * matching the presses in onKeyDown. Keys not listed, including center and camera, go to the
     * superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys are consumed only after the module is initialized; before that, they
                // still change the volume. A release whose press closed the photo view is tracked
                // and takes no picture.
                if (mPhotoModule.initialized) {
                    if (!event.isTracking()) mPhotoModule.onShutterButtonClick();
                    handled = true;
                }
                break;
            // The release is always consumed, but ends focusing only once the module is
            // initialized, as the press only started it then.
            case KeyEvent.KEYCODE_FOCUS:
                if (mPhotoModule.initialized) {
                    mPhotoModule.onShutterButtonFocus(false);
                }
                handled = true;
                break;
        }
        if (handled) return true;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        Log.e("Unity", "onLowMemory");
        super.onLowMemory();
    }

    /**
     * Restarts a 3-second countdown for message 1: any pending copy is removed, and a new one is
     * queued only when the menu becomes hidden, so showing the menu cancels the countdown.
     */
    @Override
    public void onMenuVisibilityChanged(boolean isVisible) {
        mUIHandler.removeMessages(1);
        if (!isVisible)
            mUIHandler
                    .sendEmptyMessageDelayed
                            (1, 3000L);
    }

    /**
     * Marks the screen paused, stops the orientation listener and the module's accelerometer and
     * magnetic-field listeners, then tears down the module after super.onPause. The camera is
     * closed, location tracking is disabled, all handler work is dropped and the screen is allowed
     * to sleep. On the UI side, popups, panels and the dialog are closed, the action receiver is
     * unregistered, faces are cleared, the GL surface is paused and everything is hidden.
     */
    @Override
    public void onPause() {
        mIsPaused = true;
        mOrientationListener.disable();
        mPhotoModule.paused = true;
        // Each sensor is unregistered only when getDefaultSensor finds it, as that call returns
        // null for a sensor the device lacks.
        if (mPhotoModule.sensorManager != null) {
            SensorManager sensor_manager = mPhotoModule.sensorManager;
            Sensor accelSensor = sensor_manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelSensor != null) {
                sensor_manager.unregisterListener(mPhotoModule, accelSensor);
            }
            Sensor magSensor = sensor_manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (magSensor != null) {
                sensor_manager.unregisterListener(mPhotoModule, magSensor);
            }
        }

        super.onPause();

        ShutterListener module = mPhotoModule;
        Log.v("PhotoModule", "onPause");
        AsyncTask openTask = module.openTask;
        if (openTask != null) {
            // cancel(false) does not interrupt a background step that is already running; the
            // photo view is hidden and openPending cleared either way.
            openTask.cancel(false);
            module.activity.hidePhotoView();
            module.openPending = false;
        }
        CameraManager.CameraProxy cameraProxy = module.cameraProxy;
        // A cameraState of 0 skips the proxy release, but closeCamera runs in every case.
        if (cameraProxy != null && module.cameraState != 0) {
            ((AndroidCameraManager.AndroidCameraProxy) cameraProxy).release();
        }
        module.closeCamera();
        LocationTracker locationTracker = module.locationTracker;
        if (locationTracker != null) {
            locationTracker.setEnabled(false);
        }
        module.pendingResult = null;
        // Passing null drops every pending message and runnable on the module handler, so none of
        // them runs after the pause.
        module.handler.removeCallbacksAndMessages(null);
        module.captureState = 0;
        module.clearState();
        module.handler.removeMessages(ShutterListener.MSG_CLEAR_SCREEN_ON);
        // Clearing FLAG_KEEP_SCREEN_ON lets the display turn off while the camera is paused.
        module.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ClearPageController ui = module.ui;
        PopupPanel settingsPopup = ui.settingsPopup;
        if (settingsPopup != null) {
            settingsPopup.hide();
        }
        PopupPanel filterPopup = ui.filterPopup;
        if (filterPopup != null) {
            filterPopup.hide();
        }
        FilterPanel filterPanel = ui.filterPanel;
        if (filterPanel != null) {
            filterPanel.hide();
        }
        ui.dismissPopups();
        ActionReceiver actionReceiver = ui.actionReceiver;
        // Unregisters only when the action list is non-empty; the list is cleared in every case.
        if (actionReceiver.actions.size() > 0) {
            actionReceiver.context.unregisterReceiver(actionReceiver);
        }
        actionReceiver.actions.clear();
        FaceView faceView = ui.faceView;
        if (faceView != null) {
            faceView.clear();
        }
        AlertDialog dialog = ui.dialog;
        if (dialog != null && dialog.isShowing()) {
            ui.dialog.dismiss();
        }
        ui.dialog = null;
        GLSurfaceView surfaceView = ui.surfaceView;
        if (surfaceView != null) {
            // GLSurfaceView requires onPause when its activity pauses, so that its rendering
            // stops.
            surfaceView.onPause();
        }
        ui.pendingTask = null;
        ui.hideAll();

        module.lastRotation = -1;
        EffectProcessor effectProcessor = module.effectProcessor;
        if (effectProcessor != null) {
            effectProcessor.pause();
        }
        ((CameraRootView) module.ui.rootView).listener = null;
    }

    /**
     * Hands the result to the callback registered for requestCode; with none registered the result
     * is dropped, and the superclass is never called.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        ActivityCompat.OnRequestPermissionsResultCallback callback = mPermissionCallbacks.get(requestCode);
        if (callback == null) return;
        callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A photo view restored with the fragment state is removed, so the recreated screen starts on
     * the live camera.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        hidePhotoView();
    }

    /**
     * Logs a fixed message through Logger, ignores a null intent, and otherwise starts the
     * activity.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        activity.startActivity(intent);
    }

    /**
     * Same pattern as the plain start wrapper: logs, ignores a null intent, and otherwise starts
     * for a result under requestCode.
     */
    public static void safedk_FragmentActivity_startActivityForResult_e56928f8b530a6072bef74f3c2961619(FragmentActivity fragmentActivity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) return;
        fragmentActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Without camera permission, it only calls super and returns, leaving mIsPaused true.
     * Otherwise it clears mIsPaused and, unless mPermissionPending is set, enables orientation and
     * activates the UI before super, then resumes the module after. mPermissionPending is cleared
     * at the end, so only the first resume after a scheduled start is skipped.
     */
    @Override
    public void onResume() {
        if (!LocationHelper.hasPermission(this,
                LocationHelper.LocationType.CAMERA)) {
            super.onResume();
            return;
        }

        mIsPaused = false;
        Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

        if (mPhotoModule != null && !mPermissionPending) {
            mOrientationListener.enable();
            mPhotoModule.paused = false;
            mPhotoModule.ui.setActive(true);
        }
        super.onResume();

        if (mPhotoModule != null && !mPermissionPending) {
            mPhotoModule.resume();
        }
        mPermissionPending = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The bind in onStart is undone in onStop, so the save service is only held while the screen
     * is started; BIND_AUTO_CREATE creates it if it is not already running.
     */
    @Override
    public void onStart() {
        super.onStart();

        Intent intent = new Intent(this, MediaSaveService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }

    /**
     * Each user interaction reaches the module unless the module's activity is null or finishing.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        Activity activity = mPhotoModule.activity;
        if (activity != null && !activity.isFinishing()) {
            mPhotoModule.onUserInteraction();
        }
    }

    /**
     * Gets the service from its local binder. The module becomes the save listener only if it is
     * already initialized when the connection arrives.
     */
    public ServiceConnection serviceConnection =
            new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder service) {
                    MediaSaveService saveService =
                            ((MediaSaveService.LocalBinder) service).getService();
                    mediaSaveService = saveService;
                    if (mPhotoModule.initialized) {
                        saveService.setListener(mPhotoModule);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName className) {
                    if (mediaSaveService == null) return;
                    mediaSaveService = null;
                }
            };

    /**
     * Marks the overlay hidden and removes the fragment with an animation chosen by tag: the photo
     * view slides out to the right, the hashtag list slides down, and others have none. Only the
     * exit animation of each pair applies to a removal.
     */
    @Override

    public void removeFragment(Fragment fragment) {
        mPhotoModule.setOverlayShown(false);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        String tag = fragment.getTag();

        if ("PhotoViewFragment".equals(tag)) {
            ft.setCustomAnimations
                    (android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else if ("HashTagListFragment".equals(tag)) {
            ft.setCustomAnimations
                    (R.anim.eslide_in_up, R.anim.eslide_out_down);
        }

        ft.remove(fragment).commit();
    }

    /**
     * Starts at LOW_STORAGE_BYTES until updateStorageHint first probes the storage.
     */
    public long mStorageSpace = ShutterListener.LOW_STORAGE_BYTES;

    /**
     * Builds the failure dialog on the UI thread, replacing any earlier value of mFailureDialog;
     * its OK button and cancel both set the field back to null. The failure event is logged at
     * once on the calling thread, before the dialog appears.
     */
    public void showSaveError(String tag, int code) {
        runOnUiThread
                (new Runnable() {

                    @Override
                    public void run() {

                        if (mIsPaused) {
                            Toast.makeText
                                    (CameraActivity.this, R.string.fail_save_gallery_message, Toast.LENGTH_SHORT).
                                     show();
                        }

                        mFailureDialog =
                                new AlertDialog.Builder(CameraActivity.this).
                                        setMessage(R.string.fail_save_gallery_message).
                                        setPositiveButton
                                                (R.string.dialog_ok,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                mFailureDialog = null;
                                                            }
                                                        }
                                                ).
                                        setOnCancelListener
                                                (new DialogInterface.OnCancelListener() {
                                                    @Override
                                                    public void onCancel(
                                                            DialogInterface dialog
                                                    ) {
                                                        mFailureDialog = null;
                                                    }
                                                }).show();
                    }
                });

        EventLogger.logSaveFailure();
    }

    // Negative results mean: -1 no storage, -2 preparing, -3 not accessible.
    private long getFreeStorageBytes() {
        // Without the storage permission, it returns a fixed positive value without probing the
        // storage.
        if (!LocationHelper.hasPermission(this,
                LocationHelper.LocationType.EXTERNAL_STORAGE
        )) {
            return 50000001L;
        }

        String state = Environment.getExternalStorageState();

        Log.d
                ("CameraStorage", "External storage state=" + state);
        if (Environment.MEDIA_CHECKING.equals(state)) {
            return -2L;
        }
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return -1L;
        }

        // mkdirs creates the save directory if needed. Before Android Q, a path that is not a
        // writable directory gives -1, while from Q on that check is skipped.
        String path = StoragePaths.directory;
        File dir = new File(path);
        dir.mkdirs();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && (!dir.isDirectory() || !dir.canWrite())
        ) {
            return -1L;
        }

        try {
            // A directory that still does not exist gives a fixed positive value instead of a
            // StatFs probe.
            if (!dir.exists()) {
                return 100000000L;
            }

            StatFs stats = new StatFs(path);
            long availableBlocks = stats.getAvailableBlocks();
            // The int block size is promoted to long for the product. Example: 4096 × 250000
            // available blocks = 1024000000 bytes. Any exception from StatFs gives -3.
            return stats.getBlockSize() * availableBlocks;

        } catch (Exception e) {
            Log.i("CameraStorage", "Fail to access external storage", e);
            return -3L;
        }
    }

    /**
     * Snaps sensor angles to 0, 90, 180 or 270 with a 50-degree dead band: a reading replaces the
     * stored orientation only when it is at least 50 degrees away, measured across the 0/360 wrap.
     * The result drives the UI orientation, the rotation state, the overlay and the capture view.
     */
    public class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int degrees) {
            if (degrees == ORIENTATION_UNKNOWN)
                return;

            ShutterListener module = mPhotoModule;
            int lastOrientation = module.orientation;
            boolean changed = true;
            // Example: stored 0 and reading 40 give a distance of 40, so 0 is kept. Reading 310
            // gives abs 310 and a distance of min(310, 50) = 50, so it changes, and
            // (310+45)/90*90%360 = 270. A reading of 359 would snap to 0.
            if (lastOrientation != ORIENTATION_UNKNOWN) {
                int abs = Math.abs(degrees - lastOrientation);
                int dist = Math.min(abs, 360 - abs);
                changed = dist >= 50;
            }

            // Snap to the nearest multiple of 90 degrees.
            module.orientation = changed ? (degrees + 45) / 90 * 90 % 360 : lastOrientation;

            // Any pending message 5 on the module handler is dropped on each orientation event.
            if (module.handler.hasMessages(5)) {
                module.handler.removeMessages(5);
            }

            ClearPageController ui = module.ui;
            int orientation = module.orientation;
            // With rotateOrientation set, the UI sees 90 degrees less, wrapped into 0 to 359;
            // module orientation 0 becomes UI 270.
            if (DensityUtil.rotateOrientation) {
                orientation -= 90;
                ui.orientation = (orientation + 360) % 360;
            } else {
                ui.orientation = orientation;
            }

            RotationState rotationState = ui.rotationState;
            // The rotation adds the state's offset before wrapping; example: UI 270 with offset 90
            // gives 0. Both the plain and the mirrored results are stored.
            int rotation = (ui.orientation + rotationState.offset) % 360;
            rotationState.rotation = rotationState.compute(rotation, false);
            rotationState.mirroredRotation = rotationState.compute(rotation, true);

            OverlayController overlay = ui.overlayController;
            if (overlay != null) {
                int current = ui.orientation;
                // The overlay is refreshed only when it is enabled and the orientation actually
                // differs, not on every sensor event.
                if (overlay.enabled && current != overlay.orientation) {
                    overlay.orientation = current;
                    overlay.refresh();
                }
            }

            ui.captureView.setOrientation(ui.orientation);
        }
    }
}
