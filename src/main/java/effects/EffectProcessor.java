package effects;

import android.os.HandlerThread;

/**
 * Runs live preview effects on its own thread; pausing stops the thread.
 */
public class EffectProcessor {
    public HandlerThread thread;

    public void pause() {
        if (thread != null) {
            // Lets messages already due finish; clearing the field makes a second pause do
            // nothing.
            thread.quitSafely();
            thread = null;
        }
    }
}
