/*
 * Button whose taps are recognised by a GestureDetector: a single tap triggers callOnClick, and
 * events the detector does not consume fall back to Button's own handling. The SwapListener is
 * only stored and returned.
 */
package com.velvoro.globals.db;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Button;

public class SwapButton extends Button implements GestureDetector.OnGestureListener {

    public interface SwapListener {
    }

    public GestureDetector gestureDetector;
    public SwapListener listener;

    public SwapButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, this);
    }

    public SwapListener getListener() {
        return listener;
    }

    /**
     * Returning true makes the detector consume each down event, which keeps the gesture sequence
     * coming to it; that down never reaches Button.onTouchEvent.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        callOnClick();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureDetector.onTouchEvent(event)) {
            // not consumed by gestureDectector
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    public void setListener(SwapListener listener) {
        this.listener = listener;
    }
}
