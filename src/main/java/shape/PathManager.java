package shape;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the traced shapes by their resource id, so that views with the same shape share one path.
 */
public class PathManager {
    private static final PathManager INSTANCE = new PathManager();

    /**
     * A plain HashMap shared by every caller; use it from one thread.
     */
    public final Map<Integer, PathInfo> cache = new HashMap<>();

    public static PathManager getInstance() {
        return INSTANCE;
    }
}
