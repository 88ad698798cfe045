package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * One sticker over the photo. Its bitmap is drawn through the screen matrix in {@link #transform};
 * flips, quarter turns, skew, colour, effects and blur are applied to a copy of the source bitmap,
 * the one {@link #getSavedStickerBitmap()} returns, which is drawn at (offsetX, offsetY) so that it
 * keeps the source's centre. While selected it shows a frame with four handles: delete (top left),
 * flip (top right), scale (bottom right) and rotate (bottom left). Dragging it moves it (or skews
 * it in skew mode), a long press duplicates it, and a touch down outside it ends its edit mode
 * (and skew mode).
 */
public class StickerView extends StickerBase {

    public interface EditModeListener {
        void onDuplicate(Bitmap bmp, Matrix matrix);

        void onEditModeEnd(StickerView stickerView);
    }

    public interface UIListener {
        void onSelected(StickerView stickerView);

        void onLongPressed(StickerView stickerView, boolean longPressed);

        /** Returns false to refuse the touch. */
        boolean onTouched(StickerView stickerView);
    }

    /**
     * DELETE, FLIP, SCALE and ROTATE follow the order of handles and of the corners that corners()
     * returns.
     */
    private static final int NONE = 0, DRAG = 1, SKEW = 2, DELETE = 3, FLIP = 4, SCALE = 5, ROTATE = 6;

    /** Whether the frame and handles may show while the sticker is selected. */
    public boolean canShowMenu = true;
    /** While set, dragging the sticker skews it instead of moving it. */
    public boolean skewMode;
    public float[] centerPoint = new float[2];
    /** The source bitmap's bounds in the sticker's own coordinates. */
    public RectF stickerRect = new RectF();
    public Paint stickerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /** Quarter turns in degrees and flips (0 or 1) of the source, then the skew. */
    public int rotation;
    public int flipX;
    public int flipY;
    public float skewX;
    public float skewY;
    /** Where the drawn bitmap sits so that its centre stays on the source's centre. */
    public float offsetX;
    public float offsetY;
    /** Colour laid over the sticker's pixels (0: none), grey effect, auto levels, blur radius. */
    public int stickerColor;
    public boolean grayscale;
    public boolean autoLevels;
    public int blurRadius;

    private Bitmap source;
    private Bitmap rendered;
    /**
     * Cache key of rendered. stickerPaint's alpha is not part of it because alpha is applied only
     * when drawing.
     */
    private String renderedKey;
    /** delete, flip, scale, rotate: drawn at the frame's corners in this order. */
    private final Bitmap[] handles = new Bitmap[4];
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean viewSelected;
    private StickerListener selectListener;
    private EditModeListener editModeListener;
    private UIListener uiListener;
    private int mode = NONE;
    private float downX, downY, lastX, lastY;
    private final int touchSlop;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (uiListener != null) {
                uiListener.onLongPressed(StickerView.this, true);
            }
            if (editModeListener != null) {
                // A copy with the offset folded in, so the duplicate, drawn at (0, 0), lands where
                // this sticker's bitmap is drawn.
                Matrix matrix = new Matrix(transform.matrix);
                matrix.preTranslate(offsetX, offsetY);
                editModeListener.onDuplicate(getSavedStickerBitmap(), matrix);
            }
            // Ends the current drag, so later moves of this gesture do nothing.
            mode = NONE;
        }
    };

    public StickerView(Context context, Bitmap bitmap, Matrix matrix, int resId, String filePath, boolean selected,
                       int deleteIcon, int scaleIcon, int flipIcon, int rotateIcon) {
        super(context);
        source = bitmap;
        stickerRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (matrix != null) {
            transform.matrix.set(matrix);
        }
        // Reordered to match the corner order top left, top right, bottom right, bottom left.
        int[] icons = {deleteIcon, flipIcon, scaleIcon, rotateIcon};
        for (int i = 0; i < icons.length; i++) {
            handles[i] = BitmapFactory.decodeResource(getResources(), icons[i]);
        }
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        viewSelected = selected;
    }

    public void setTextAndStickerSelectedListener(StickerListener listener) {
        selectListener = listener;
    }

    public void setStickerViewEditModeListener(EditModeListener listener) {
        editModeListener = listener;
    }

    public void setUiListener(UIListener listener) {
        uiListener = listener;
    }

    public void setStickerMatrix(Matrix matrix) {
        transform.matrix.set(matrix);
        invalidate();
    }

    public Matrix getStickerMatrix() {
        return transform.matrix;
    }

    @Override
    public StickerData getStickerData() {
        // Refreshes the offsets before they are copied into transform.
        getSavedStickerBitmap();
        transform.left = offsetX;
        transform.top = offsetY;
        return transform;
    }

    public void setViewSelected(boolean selected) {
        viewSelected = selected;
        if (selected && selectListener != null) {
            selectListener.onStickerSelected(this);
        }
        invalidate();
    }

    /** Mirrors the sticker: a negative factor flips that axis. */
    public void flip(float scaleX, float scaleY) {
        if (scaleX < 0) {
            // Only the sign matters. Each call toggles, so two flips cancel.
            flipX ^= 1;
        }
        if (scaleY < 0) {
            flipY ^= 1;
        }
        invalidate();
    }

    /** Turns the sticker as it is seen now; a single mirror turns the source the other way. */
    public void rotate(float degrees) {
        // With exactly one mirror, turning the source looks reversed on screen, so the turn is
        // negated; two mirrors keep the direction. The result stays in 0..359, so 90 turned by
        // -180 gives 270.
        int turn = (flipX ^ flipY) == 1 ? -Math.round(degrees) : Math.round(degrees);
        rotation = ((rotation + turn) % 360 + 360) % 360;
        invalidate();
    }

    public void setBitmapAlpha(int alpha) {
        stickerPaint.setAlpha(alpha);
        invalidate();
    }

    public void setBlurSticker(int radius) {
        blurRadius = radius;
        invalidate();
    }

    public void setStickerColor(int color) {
        stickerColor = color;
        invalidate();
    }

    /**
     * Takes bmp, made from the bitmap this sticker draws now (as the eraser does), as the new
     * source. Everything already in it is dropped from the sticker's own settings, and the matrix
     * moves so that it stays where it was drawn.
     */
    public void setStickerSource(Bitmap bmp) {
        // Folds the old offset into the matrix before it is reset to 0, so the new source stays
        // where the old bitmap was drawn, and re-ties it to the photo.
        transform.matrix.preTranslate(offsetX, offsetY);
        transform.moved();
        source = bmp;
        stickerRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
        offsetX = 0;
        offsetY = 0;
        skewX = 0;
        skewY = 0;
        stickerColor = 0;
        grayscale = false;
        autoLevels = false;
        blurRadius = 0;
        invalidate();
    }

    /** The bitmap the sticker draws: the source with its turns, flips, skew, colour and blur. */
    public Bitmap getSavedStickerBitmap() {
        // Must name every setting render() reads, or a change to that setting leaves the cached
        // bitmap stale.
        String key = System.identityHashCode(source) + "/" + rotation + "/" + flipX + "/" + flipY + "/" + skewX + "/"
                + skewY + "/" + stickerColor + "/" + grayscale + "/" + autoLevels + "/" + blurRadius;
        if (rendered == null || !key.equals(renderedKey)) {
            rendered = render();
            renderedKey = key;
            // Keeps the rendered bitmap centred on the source. For example, a 100x60 source turned
            // 90 degrees renders 60x100, giving offsets (20, -20).
            offsetX = (source.getWidth() - rendered.getWidth()) / 2f;
            offsetY = (source.getHeight() - rendered.getHeight()) / 2f;
        }
        return rendered;
    }

    private Bitmap render() {
        Matrix shape = new Matrix();
        shape.setRotate(rotation);
        // Flips come after the turn, so they mirror the turned bitmap's axes; rotate() compensates
        // for this.
        shape.postScale(flipX == 1 ? -1 : 1, flipY == 1 ? -1 : 1);
        shape.postSkew(skewX, skewY);
        // The result is sized to the transformed bounds, so it can differ from the source's size.
        Bitmap bmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), shape, true);
        if (stickerColor != 0 || grayscale || autoLevels) {
            Bitmap out = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            ColorMatrix colors = new ColorMatrix();
            if (autoLevels) {
                // Levels are measured on the shaped bitmap and applied before greying.
                colors.postConcat(StickerEffects.levels(bmp));
            }
            if (grayscale) {
                ColorMatrix grey = new ColorMatrix();
                grey.setSaturation(0);
                colors.postConcat(grey);
            }
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(colors));
            canvas.drawBitmap(bmp, 0, 0, paint);
            if (stickerColor != 0) {
                // SRC_ATOP tints only where pixels exist and keeps their alpha.
                canvas.drawColor(stickerColor, PorterDuff.Mode.SRC_ATOP);
            }
            bmp = out;
        }
        // The blur runs last, so it softens the tinted result.
        if (blurRadius > 0) {
            bmp = StickerEffects.blur(bmp, blurRadius);
        }
        return bmp;
    }

    /** The frame's corners on the screen: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        Bitmap bmp = getSavedStickerBitmap();
        // Corners of the rendered bitmap's box, which can be larger than stickerRect.
        float r = offsetX + bmp.getWidth(), b = offsetY + bmp.getHeight();
        float[] points = {offsetX, offsetY, r, offsetY, r, b, offsetX, b};
        transform.matrix.mapPoints(points);
        return points;
    }

    private float[] screenCenter() {
        // The source's centre, which is also the rendered bitmap's centre because of the offsets.
        // Scale and rotate pivot here.
        float[] c = {stickerRect.centerX(), stickerRect.centerY()};
        transform.matrix.mapPoints(c);
        return c;
    }

    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!transform.matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        Bitmap bmp = getSavedStickerBitmap();
        // Tests the rendered bitmap's box, transparent pixels included.
        return p[0] >= offsetX && p[1] >= offsetY
                && p[0] <= offsetX + bmp.getWidth() && p[1] <= offsetY + bmp.getHeight();
    }

    /** The handle under (x, y) as a mode, or NONE. */
    private int handleAt(float x, float y) {
        if (!viewSelected || !canShowMenu) {
            return NONE;
        }
        float[] c = corners();
        int[] modes = {DELETE, FLIP, SCALE, ROTATE};
        for (int i = 0; i < 4; i++) {
            // Each handle is hit within at least the touch slop, whatever its icon size. Handles
            // are checked in order, so overlapping ones resolve to delete first.
            float radius = Math.max(handles[i].getWidth(), touchSlop * 2) / 2f;
            if (Math.hypot(x - c[2 * i], y - c[2 * i + 1]) <= radius) {
                return modes[i];
            }
        }
        return NONE;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bmp = getSavedStickerBitmap();
        canvas.save();
        canvas.concat(transform.matrix);
        canvas.drawBitmap(bmp, offsetX, offsetY, stickerPaint);
        canvas.restore();
        if (viewSelected && canShowMenu) {
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], framePaint);
            }
            for (int i = 0; i < 4; i++) {
                canvas.drawBitmap(handles[i], c[2 * i] - handles[i].getWidth() / 2f,
                        c[2 * i + 1] - handles[i].getHeight() / 2f, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = handleAt(x, y);
                if (mode == NONE) {
                    // A touch outside this sticker ends its edit and returns false, so this view
                    // gets no more events of this gesture.
                    if (!contains(x, y)) {
                        if (viewSelected) {
                            skewMode = false;
                            setViewSelected(false);
                            if (editModeListener != null) {
                                editModeListener.onEditModeEnd(this);
                            }
                        }
                        return false;
                    }
                    // A UI listener may refuse the touch. Without one, the sticker selects itself.
                    if (uiListener != null && !uiListener.onTouched(this)) {
                        return false;
                    }
                    if (uiListener == null) {
                        setViewSelected(true);
                    }
                    mode = skewMode ? SKEW : DRAG;
                    if (!skewMode) {
                        // A long press can only start a drag. It is cancelled beyond the slop, on
                        // up and on cancel.
                        postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                    }
                }
                downX = lastX = x;
                downY = lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    removeCallbacks(longPress);
                }
                float[] c = screenCenter();
                if (mode == DRAG) {
                    transform.matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    // Scales by the ratio of distances to the centre, so going from 100 px to 150
                    // px scales by 1.5. A zero distance is skipped so the scale never becomes 0 or
                    // divides by zero.
                    float before = (float) Math.hypot(lastX - c[0], lastY - c[1]);
                    float after = (float) Math.hypot(x - c[0], y - c[1]);
                    if (before > 0 && after > 0) {
                        transform.matrix.postScale(after / before, after / before, c[0], c[1]);
                    }
                } else if (mode == ROTATE) {
                    // Crossing the ±180 degree line gives a difference near ±360 degrees, which is
                    // the same small turn.
                    double turn = Math.atan2(y - c[1], x - c[0]) - Math.atan2(lastY - c[1], lastX - c[0]);
                    transform.matrix.postRotate((float) Math.toDegrees(turn), c[0], c[1]);
                } else if (mode == SKEW) {
                    // Dragging across the view's full width or height adds 1 to the skew, which is
                    // kept within -1..1.
                    skewX = Math.max(-1f, Math.min(1f, skewX + (x - lastX) / getWidth()));
                    skewY = Math.max(-1f, Math.min(1f, skewY + (y - lastY) / getHeight()));
                }
                // Skew changes only the rendered bitmap, not the matrix, so only matrix moves
                // re-tie the sticker to the photo.
                if (mode == DRAG || mode == SCALE || mode == ROTATE) {
                    transform.moved();
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                // A handle acts only when the finger lifts on the same handle it went down on.
                if (mode == DELETE && handleAt(x, y) == DELETE && getParent() != null) {
                    ((ViewGroup) getParent()).removeView(this);
                } else if (mode == FLIP && handleAt(x, y) == FLIP) {
                    flip(-1f, 1f);
                } else if (mode == DRAG && uiListener != null && Math.hypot(x - downX, y - downY) <= touchSlop) {
                    uiListener.onSelected(this);
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                mode = NONE;
                return true;
            default:
                return true;
        }
    }
}
