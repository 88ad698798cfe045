package com.velvoro.provider.connection.home;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Opens cameras; failures go to the error callback on the given handler's thread.
 */
public interface CameraManager {

    /** The opened camera, or null when it could not be opened (the callback is told why). */
    CameraProxy cameraOpen(Handler handler, int cameraId, CameraErrorCallback callback);

    /**
     * The methods run on the thread of the handler passed to cameraOpen.
     */
    interface CameraErrorCallback {
        void onOpenFailure(int cameraId);

        void onCameraDisabled(int cameraId);

        /**
         * Receives the manager whose reconnect failed.
         */
        void onReconnectFailure(CameraManager manager);
    }

    /** An opened camera. */
    interface CameraProxy {
        Camera getCamera();

        Camera.CameraInfo getInfo();
    }
}
