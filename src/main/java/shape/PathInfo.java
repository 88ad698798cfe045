package shape;

import android.graphics.Path;

/**
 * A shape traced from an image: the path and the size of the bitmap it was traced from.
 */
public class PathInfo {
    public Path path;
    /**
     * Size of the source bitmap, not of any view that draws the path.
     */
    public int width;
    public int height;
}
