package widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A hint that stays on the screen, like a toast that does not time out, until it is hidden.
 * Its view is set by the caller; show and hide run on the main thread.
 */
public class OnScreenHint {
    public View view;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

    public final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // A view already shown is not added a second time.
            if (view.getParent() == null) {
                windowManager.addView(view, params);
            }
        }
    };

    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Hiding with no view, or a view never shown, does nothing.
            if (view != null && view.getParent() != null) {
                windowManager.removeView(view);
            }
        }
    };

    public OnScreenHint(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // The hint takes neither focus nor touches, so input keeps going to the screen beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }
}
