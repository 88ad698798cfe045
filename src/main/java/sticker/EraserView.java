package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Erases parts of a sticker's bitmap, or draws them back from the bitmap it started with. It is
 * shown over the sticker, through the sticker's own matrix, and works on a copy of the bitmap
 * that {@link #getSourceBitmap()} returns. Each stroke adds a state to the history:
 * {@link #undoBitmaps} holds the states up to the one shown, {@link #redoBitmaps} all of them, and
 * a new stroke after an undo cuts the history back first. In zoom mode touches pan and pinch the
 * view instead.
 */
public class EraserView extends View {

    /** Marks the screen that hosts the eraser; the eraser asks nothing of it. */
    public interface EraserListener {
    }

    /**
     * Any mode value other than MODE_REDRAW erases, because preparePaint checks only for
     * MODE_REDRAW.
     */
    public static final int MODE_ERASE = 2;
    public static final int MODE_REDRAW = 3;

    /**
     * Both lists hold the same Bitmap objects. undoBitmaps is always a prefix of redoBitmaps, so
     * redo can act while redoBitmaps is longer.
     */
    public List<Bitmap> undoBitmaps = new ArrayList<>();
    public List<Bitmap> redoBitmaps = new ArrayList<>();

    private final Bitmap original;
    private final Bitmap sourceBitmap;
    private final Canvas bitmapCanvas;
    private final Matrix stickerMatrix;
    private final float left, top;
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int bitmapAlpha;
    private final View undoButton, redoButton;
    private final ScaleGestureDetector scaleDetector;
    private int mode = MODE_ERASE;
    private boolean zoomMode;
    private float brushSize = 50;
    private int hardness = 50;
    private float lastX, lastY;
    private int lastPointers;

    /** Erases the bitmap the sticker draws now; the undo and redo buttons show when they can act. */
    public EraserView(Context context, StickerView sticker, View undoButton, View redoButton) {
        super(context);
        original = sticker.getSavedStickerBitmap();
        // The copy is mutable so strokes can draw into it, while original stays untouched for
        // redraw strokes and for restoring an empty history.
        sourceBitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        bitmapCanvas = new Canvas(sourceBitmap);
        stickerMatrix = sticker.getStickerMatrix();
        left = sticker.offsetX;
        top = sticker.offsetY;
        bitmapAlpha = sticker.stickerPaint.getAlpha();
        bitmapPaint.setAlpha(bitmapAlpha);
        this.undoButton = undoButton;
        this.redoButton = redoButton;
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public int getBitmapAlpha() {
        return bitmapAlpha;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setZoomMode(boolean zoomMode) {
        this.zoomMode = zoomMode;
    }

    /** The brush's width in dp on the screen. */
    public void setBrushSize(int size) {
        brushSize = Math.max(1, size);
    }

    /** 100 draws a sharp edge; lower values soften it. */
    public void setHardness(int hardness) {
        this.hardness = Math.max(0, Math.min(100, hardness));
    }

    /** Shows the last state in undoBitmaps, or the starting bitmap when there is none. */
    public void restoreLastBitmap() {
        Bitmap state = undoBitmaps.isEmpty() ? original : undoBitmaps.get(undoBitmaps.size() - 1);
        // Cleared first because drawBitmap with no paint blends over what is there, so pixels the
        // state leaves transparent would otherwise keep the erased-state content.
        sourceBitmap.eraseColor(Color.TRANSPARENT);
        bitmapCanvas.drawBitmap(state, 0, 0, null);
    }

    public void updateUndoRedoButtons() {
        undoButton.setVisibility(undoBitmaps.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        redoButton.setVisibility(redoBitmaps.size() > undoBitmaps.size() ? View.VISIBLE : View.INVISIBLE);
    }

    private Matrix currentMatrix() {
        drawMatrix.set(stickerMatrix);
        // The offset matches where the sticker draws its bitmap. Zoom goes last, so it acts in
        // screen coordinates.
        drawMatrix.preTranslate(left, top);
        drawMatrix.postConcat(zoomMatrix);
        return drawMatrix;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(sourceBitmap, currentMatrix(), bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomMode) {
            scaleDetector.onTouchEvent(event);
            int pointers = event.getPointerCount();
            // Pans only when this event and the one before had a single pointer, so lifting one
            // finger of a pinch does not jump the view.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pointers == 1 && lastPointers == 1) {
                zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                invalidate();
            }
            // lastPointers is reset on ACTION_UP so that a finished gesture leaves no
            // single-pointer state behind.
            lastPointers = event.getActionMasked() == MotionEvent.ACTION_UP ? 0 : pointers;
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
        // Touches are mapped into bitmap pixels. If the matrix cannot be inverted, for example at
        // zero scale, the touch is ignored.
        Matrix inverse = new Matrix();
        if (!currentMatrix().invert(inverse)) {
            return true;
        }
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The paint is set up only at stroke start, so changes to mode, size, hardness or
                // zoom apply from the next stroke.
                preparePaint(inverse);
                bitmapCanvas.drawPoint(p[0], p[1], brushPaint);
                break;
            case MotionEvent.ACTION_MOVE:
                // Here lastX and lastY are in bitmap coordinates, unlike in zoom mode, where they
                // are in screen coordinates.
                bitmapCanvas.drawLine(lastX, lastY, p[0], p[1], brushPaint);
                break;
            case MotionEvent.ACTION_UP:
                bitmapCanvas.drawLine(lastX, lastY, p[0], p[1], brushPaint);
                addHistory();
                break;
            default:
                break;
        }
        lastX = p[0];
        lastY = p[1];
        invalidate();
        return true;
    }

    private void preparePaint(Matrix inverse) {
        // Converts the on-screen brush into bitmap pixels. For example, 50 dp at density 2 is 100
        // px, and through a matrix scaling by 2 that becomes 50 bitmap px.
        float width = inverse.mapRadius(brushSize * getResources().getDisplayMetrics().density);
        brushPaint.setStrokeWidth(width);
        // Blur radius grows as hardness falls. With width 100 and hardness 50 it is 25; hardness
        // 100 gives 0, and then no mask filter is made.
        float soft = (100 - hardness) / 100f * width / 2f;
        brushPaint.setMaskFilter(soft > 0 ? new BlurMaskFilter(soft, BlurMaskFilter.Blur.NORMAL) : null);
        if (mode == MODE_REDRAW) {
            brushPaint.setXfermode(null);
            // The shader has no matrix and sourceBitmap has original's size, so each point is
            // repainted with the original pixel at the same place.
            brushPaint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            brushPaint.setShader(null);
            // DST_OUT removes destination alpha in proportion to the brush's alpha, so a blurred
            // edge erases only partly.
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
    }

    private void addHistory() {
        // A new stroke after an undo drops the states beyond the one shown.
        while (redoBitmaps.size() > undoBitmaps.size()) {
            redoBitmaps.remove(redoBitmaps.size() - 1);
        }
        // One immutable copy is shared by both lists, so later strokes into sourceBitmap do not
        // alter it.
        Bitmap state = sourceBitmap.copy(Bitmap.Config.ARGB_8888, false);
        undoBitmaps.add(state);
        redoBitmaps.add(state);
        updateUndoRedoButtons();
    }
}
