package com.velvoro.datasource.render.policy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import controls.ClearCancelListener;
import controls.ClearConfirmListener;
import controls.ClearButtonController;

import com.velvoro.provider.connection.home.CameraActivity;
import com.velvoro.provider.connection.home.ClearPageController;
import com.velvoro.provider.connection.home.DensityUtil;

import sweet.camera.selfie.R;

/**
 * ImageView that starts dragging once the finger moves past DRAG_THRESHOLD, stays inside bounds,
 * and on release either opens the clear confirmation dialog or stores its position in the default
 * shared preferences.
 */
public class DragButton extends ImageView {

    /**
     * Listener that listen the button click event.
     */
    public interface DragButtonListener {

    }

    /**
     * This distance is the minimum distance between ACTION_DOWN's position and certain
     * MotionEvent's position, if this distance is smaller than this distance, we will
     * treat it as a click event.
     */
    public static final int DRAG_THRESHOLD = DensityUtil.dpToPx(10);

    /**
     * Bounds of this view that limits the movement of drag button in specified bounds.
     */
    public Rect bounds = new Rect();

    /** Listen the button click event. */
    public DragButtonListener listener;

    /** The ACTION_DOWN's position. */
    public float downX;
    public float downY;

    /** Whether the dragging action started successfully. */
    public boolean dragging = false;

    public DragButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Truncated to whole pixels, so moveX and moveY keep a sub-pixel error of under
                // one pixel.
                downX = (int)event.getX();
                downY = (int)event.getY();
                // Each gesture starts as a possible click; only movement past the threshold turns
                // it into a drag.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // compute the move distance of finger.
                float moveX = event.getX() - downX;
                float moveY = event.getY() - downY;
                float left = getX() + moveX;
                float top = getY() + moveY;

                // Once set, dragging stays true until ACTION_UP, so a finger that comes back near
                // the start point keeps dragging instead of turning into a click.
                if (!dragging) {
                    // have not start dragging action.
                    if (Math.abs(moveX) > DRAG_THRESHOLD
                            || Math.abs(moveY) > DRAG_THRESHOLD) {
                        dragging = true;
                    }
                }

                // If bounds is still the empty default Rect, the clamps below pin the button to
                // the top-left corner when it is dragged.
                if (dragging) {
                    // dragging action had started, so let button move with the finger.
                    RectF rect = new RectF(left, top,
                            left + getWidth(), top + getHeight());

                    // fix left, drag button cannot move outside the boundary of left.
                    if (rect.left < bounds.left) {
                        rect.offset(bounds.left - rect.left, 0);
                    }

                    // fix top, drag button cannot move outside the boundary of top.
                    if (rect.top < bounds.top) {
                        rect.offset(0, bounds.top - rect.top);
                    }

                    // fix right, drag button cannot move outside the boundary of right.
                    if (rect.right > bounds.right) {
                        rect.offset(bounds.right - rect.right, 0);
                    }

                    // fix bottom, drag button cannot move outside the boundary of bottom.
                    if (rect.bottom > bounds.bottom) {
                        rect.offset(0, bounds.bottom - rect.bottom);
                    }

                    // start to move to moved position, and do not change state of button
                    // by setting non-press state.
                    setX(rect.left);
                    setY(rect.top);
                    // Clearing the pressed state is what ACTION_UP reads to tell a drag from a
                    // click, so a drag never opens the clear dialog.
                    setPressed(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Still pressed means no drag cleared it, so this release counts as a click.
                if (isPressed()) {
                    // listener must be a ClearButtonController; any other listener, or null, fails
                    // the cast or dereference here and on the drag branch.
                    final ClearPageController page = ((ClearButtonController)listener).page;
                    page.clearDialog = new AlertDialog.Builder(page.activity)
                            .setMessage(R.string.clear_confirm_message)
                            .setPositiveButton(R.string.dialog_ok,
                                    new ClearConfirmListener(page))
                            .setNegativeButton(android.R.string.cancel,
                                    new ClearCancelListener(page))
                            .show();
                } else {
                    // Reached after a drag, and also when the press state was lost some other way
                    // without moving.
                    final CameraActivity activity = ((ClearButtonController)listener).page.activity;
                    float x = getX();
                    float y = getY(); // top
                    SharedPreferences sharedPreferences = PreferenceManager
                            .getDefaultSharedPreferences(activity);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The key strings are literals; whatever restores the button position has to
                    // use the same names.
                    editor.putFloat("app_pref_settings_clear_position_x_key", x);
                    editor.putFloat("app_pref_settings_clear_position_y_key", y);
                    // apply() writes asynchronously, so the UI thread is not blocked during
                    // ACTION_UP.
                    editor.apply();
                }

                dragging = false;
                break;
        }

        // The superclass still gets every event, so it keeps the pressed state and click handling
        // that the ACTION_UP branch relies on.
        return super.onTouchEvent(event);
    }

    public void setOnDragButtonListener(DragButtonListener listener) {
        this.listener = listener;
    }
}
