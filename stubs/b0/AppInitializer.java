package b0;

import android.content.Context;

/**
 * Stand-in for the start-up call of an outside library that is not served: it keeps the
 * application context from the first call; the library's own work is not rebuilt.
 */
public final class AppInitializer {
    private static Context context;

    private AppInitializer() {
    }

    public static synchronized void initialize(Context context) {
        if (AppInitializer.context == null) {
            AppInitializer.context = context.getApplicationContext();
        }
    }
}
