package com.velvoro.provider.connection.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.velvoro.globals.builder.ShutterButton;
import com.velvoro.session.transport.CameraRootView;
import com.velvoro.timer.auth.constraint.CaptureView;
import com.velvoro.transformation.name.adapter.FaceView;

import editor.FilterPanel;
import overlay.OverlayController;
import panel.PopupPanel;
import receiver.ActionReceiver;
import render.StickerRenderer;
import rotation.RotationState;
import sticker.StickerPanel;
import sweet.camera.selfie.R;

/**
 * The camera screen's controls (the views of the ecamera layout) for the camera module: the
 * preview surface, the shutter, the capture overlay and the dimming overlay.
 */
public class ClearPageController implements CameraRootView.Listener, SurfaceHolder.Callback {

    public final ShutterListener module;
    public final CameraActivity activity;
    public final View rootView;
    public final SurfaceView preview;
    public final ShutterButton shutterButton;
    public final CaptureView captureView;
    /** Dims the camera and takes its touches while a screen part is shown over it. */
    public final View overlayView;
    /** Updates the storage hint when storage is mounted, removed or checked. */
    public final ActionReceiver actionReceiver;
    public final RotationState rotationState;

    /** The preview surface while it exists, else null. */
    public SurfaceHolder surfaceHolder;
    /** Runs once the preview surface exists. */
    public Runnable pendingTask;
    public int orientation;

    // Parts created only by features this screen does not have yet; cleared when it pauses.
    public PopupPanel settingsPopup;
    public PopupPanel timerPopup;
    public PopupPanel gridPopup;
    public PopupPanel filterPopup;
    public FilterPanel filterPanel;
    public StickerPanel stickerPanel;
    public FaceView faceView;
    public OverlayController overlayController;
    public StickerRenderer stickerRenderer;
    public GLSurfaceView surfaceView;
    public AlertDialog dialog;

    public ClearPageController(ShutterListener module, final CameraActivity activity, View root) {
        this.module = module;
        this.activity = activity;
        rootView = root;
        preview = root.findViewById(R.id.preview);
        // Surface events arrive here; surfaceHolder is set only between surfaceCreated and
        // surfaceDestroyed.
        preview.getHolder().addCallback(this);
        shutterButton = root.findViewById(R.id.shutter_button);
        // The camera module receives the shutter's focus and click events.
        shutterButton.setOnShutterButtonListener(module);
        captureView = root.findViewById(R.id.capture_view);
        overlayView = root.findViewById(R.id.overlay_view);
        actionReceiver = new ActionReceiver(activity, new Runnable() {
            @Override
            public void run() {
                activity.updateStorageHint();
            }
        });
        // The static flag is set before the rotation state, which takes a quarter-turn offset when
        // it is set.
        DensityUtil.rotateOrientation = isNaturalLandscape();
        rotationState = new RotationState(DensityUtil.rotateOrientation ? 90 : 0);
    }

    /** Whether the device's natural orientation (display rotation 0) is landscape. */
    private boolean isNaturalLandscape() {
        // getRealSize gives the size in the current rotation, so the orientation at rotation 0 is
        // found by undoing a quarter turn.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        int rotation = display.getRotation();
        boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        // For example, 2400x1080 at ROTATION_90 gives true != true, so false (natural portrait);
        // 1280x800 at ROTATION_0 gives true.
        return (size.x > size.y) != turned;
    }

    /** Shows the controls and listens for storage and display changes while active. */
    public void setActive(boolean active) {
        shutterButton.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
        // Display changes reach this controller only once it is active.
        if (active) {
            ((CameraRootView) rootView).listener = this;
            // Media intents carry a file: data uri, so the filter needs that scheme to match them.
            actionReceiver.register("file", Intent.ACTION_MEDIA_MOUNTED, Intent.ACTION_MEDIA_UNMOUNTED,
                    Intent.ACTION_MEDIA_CHECKING, Intent.ACTION_MEDIA_EJECT, Intent.ACTION_MEDIA_SCANNER_FINISHED);
        }
    }

    public void hideOverlay() {
        overlayView.setVisibility(View.GONE);
    }

    public void dismissPopups() {
        // Popups that were never created are null and skipped.
        for (PopupPanel popup : new PopupPanel[]{settingsPopup, timerPopup, gridPopup, filterPopup}) {
            if (popup != null) {
                popup.hide();
            }
        }
    }

    /** Hides the popups and the controls until the screen is active again. */
    public void hideAll() {
        dismissPopups();
        shutterButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDisplayChanged() {
        // The module turns the preview only when the display rotation actually changed.
        module.updateDisplayOrientation();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // The task is cleared before it runs, so it runs once and any task it sets survives.
        Runnable task = pendingTask;
        pendingTask = null;
        if (task != null) {
            task.run();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Until the next surfaceCreated, startPreview waits instead of starting.
        surfaceHolder = null;
    }
}
