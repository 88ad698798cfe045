package render;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * An EGL window surface the sticker renderer draws into; release destroys it.
 */
public class EglSurface {
    public final EGLDisplay display;
    public EGLSurface surface;

    public EglSurface(EGLDisplay display, EGLSurface surface) {
        this.display = display;
        this.surface = surface;
    }

    public void release() {
        if (surface != null) {
            EGL14.eglDestroySurface(display, surface);
            // Cleared so a second release does not destroy the surface twice.
            surface = null;
        }
    }
}
