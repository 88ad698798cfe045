package render;

/**
 * Draws live stickers over the preview on its own thread and surface.
 */
public class StickerRenderer {
    /**
     * Holds the thread and surface only; nothing here starts or releases them.
     */
    public RenderThread renderThread;
    public EglSurface eglSurface;
}
