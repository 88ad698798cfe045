package com.velvoro.session.transport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The camera screen's root; tells its listener when its size, and so the display, changes.
 */
public class CameraRootView extends FrameLayout {

    public interface Listener {
        void onDisplayChanged();
    }

    public Listener listener;

    public CameraRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Also runs on the first layout, when oldw and oldh are 0; with no listener set, nothing
        // is told.
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onDisplayChanged();
        }
    }
}
