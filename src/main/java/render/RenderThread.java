package render;

import android.os.HandlerThread;

/**
 * The thread the sticker renderer draws on.
 */
public class RenderThread extends HandlerThread {

    public RenderThread() {
        // The name shows in thread lists; start() it before using its looper.
        super("StickerRender");
    }
}
