/*
 * Implements a shutter image button that can refuse all touch input and that reports press changes
 * and clicks to its listener. The listener must also be a ShutterListener, since every callback
 * casts to it. lastPressed records the last reported press state, so focus callbacks fire only
 * when that state flips. performClick adds the shutter callback after the normal click handling.
 */
package com.velvoro.globals.builder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velvoro.provider.connection.home.ShutterListener;

public class ShutterButton extends ImageView {

    public interface ShutterButtonListener {

    }

    public boolean lastPressed;
    public ShutterButtonListener listener;
    public boolean touchEnabled = true;

    public ShutterButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // When touchEnabled is false, the event is refused before onTouchEvent runs, so the button
        // neither becomes pressed nor fires a click.
        if (touchEnabled) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        boolean pressed = isPressed();
        // drawableStateChanged also runs for focus or enabled changes, so comparing against
        // lastPressed limits the callbacks to real press and release edges.
        if (pressed != lastPressed) {
            if (!pressed) {
                // when the button is released, post the call to the listener's
                // onShutterButtonFocus instead of calling it immediately.

                post(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            ((ShutterListener) listener).onShutterButtonFocus(pressed);
                        }
                    }
                });
            } else {
                // when the button is being pressed, call the listener's
                // onShutterButtonFocus immediately.
                if (listener != null) {
                    ((ShutterListener) listener).onShutterButtonFocus(pressed);
                }
            }
            lastPressed = pressed;
        }
    }

    @Override
    public boolean performClick() {
        boolean ret = super.performClick();
        if (listener != null && getVisibility() == View.VISIBLE) {
            ((ShutterListener) listener).onShutterButtonClick();
        }
        return ret;
    }

    public void setOnShutterButtonListener(final ShutterButtonListener listener) {
        this.listener = listener;
    }
}
