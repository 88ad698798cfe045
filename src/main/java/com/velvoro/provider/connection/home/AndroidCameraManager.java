/*
 * Opens a camera by id, first checking whether device policy has disabled cameras. It wraps the
 * opened Camera and its CameraInfo in a proxy. Every failure returns null and reports the reason
 * to the error callback through the given handler.
 */
package com.velvoro.provider.connection.home;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

/**
 * Opens cameras through {@link android.hardware.Camera}.
 */
public class AndroidCameraManager implements CameraManager {
    private static final String TAG = "AndroidCameraManager";

    public final Context context;

    public AndroidCameraManager(Context context) {
        this.context = context;
    }

    @Override
    public CameraProxy cameraOpen(Handler handler, final int cameraId, final CameraErrorCallback callback) {
        DevicePolicyManager policy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Passing null asks whether any active admin has disabled the camera.
        if (policy != null && policy.getCameraDisabled(null)) {
            // The callback is posted, not called, so it runs on the handler's thread after
            // cameraOpen has already returned null.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCameraDisabled(cameraId);
                }
            });
            return null;
        }
        // camera starts as null so the catch block can tell whether open succeeded before
        // getCameraInfo threw.
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            return new AndroidCameraProxy(camera, info);
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot open camera " + cameraId, e);
            if (camera != null) {
                // Releases a camera that opened but whose info could not be read, so it is not
                // left held.
                camera.release();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onOpenFailure(cameraId);
                }
            });
            return null;
        }
    }

    /**
     * Keeps the camera together with the facing and orientation read when it was opened.
     */
    public static class AndroidCameraProxy implements CameraProxy {
        public final Camera camera;
        public final Camera.CameraInfo info;

        public AndroidCameraProxy(Camera camera, Camera.CameraInfo info) {
            this.camera = camera;
            this.info = info;
        }

        @Override
        public Camera getCamera() {
            return camera;
        }

        @Override
        public Camera.CameraInfo getInfo() {
            return info;
        }

        /** Stops the preview and frees the camera for other apps. */
        public void release() {
            // The camera must not be used through this proxy after this call.
            camera.release();
        }
    }
}
