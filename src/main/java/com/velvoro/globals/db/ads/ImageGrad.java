/*
 * Draws and edits the selected band of a GradientModel over the image shown by ImageShow.
 * setRepresentation maps the band's start and end from image to screen coordinates through the
 * inverse of the screen-to-image matrix and stores them in gradientControl. onDraw calls it every
 * frame, draws the line and three handles, and places a spot at the centre of each other visible
 * band. onTouchEvent drags a handle, moving the band in image space relative to where the drag
 * began, or selects another band when a spot is tapped, and commits each change through editor.
 * setEditor must be called before touches or default-point creation, since both use editor.
 */
package com.velvoro.globals.db.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Arrays;

import gradient.GradientModel;

import editors.GradientEditor;

import com.velvoro.globals.helper.ImageShow;

import controls.GradientControl;

import screen.ScreenInfo;

public class ImageGrad extends ImageShow {
    /**
     * Handle being dragged: 0 is the midpoint, 1 the start, 2 the end, -1 none.
     */
    public int dragIndex = -1;
    /**
     * Screen positions of band spots by band index; -1 in screenX marks a slot with no spot.
     */
    public float[] screenX = new float[16], screenY = new float[16];
    /**
     * Hit radius for band spots, in pixels from the gradcontrol_min_touch_dist dimension.
     */
    public float touchRadius;
    public GradientControl gradientControl;
    /**
     * Image-to-screen matrix, the inverse of getScreenToImageMatrix(false), rebuilt by each
     * setRepresentation.
     */
    public Matrix inverse = new Matrix();
    public GradientEditor editor;
    public GradientModel representation;

    public ImageGrad(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRadius = context.getResources().getDimensionPixelSize(sweet.camera.selfie.R.dimen.gradcontrol_min_touch_dist);
        gradientControl = new GradientControl(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (representation == null) return;
        // Reapplying the representation on every frame keeps the control points in step with the
        // current screen-to-image mapping.
        setRepresentation(representation);
        GradientControl control = gradientControl;
        float x1 = control.point1X;
        float y1 = control.point1Y;
        float x2 = control.point2X;
        float y2 = control.point2Y;
        if (!control.isHidden()) {
            // wide outline first, then the thinner line on top of it
            control.paint.setAntiAlias(true);
            control.paint.setStyle(Paint.Style.STROKE);
            control.paint.setStrokeWidth(6f);
            control.paint.setColor(control.outlineColor);
            control.paint.setPathEffect(control.lineEffect);
            control.drawLine(canvas, control.paint, x1, y1, x2, y2);
            control.paint.setStrokeWidth(3f);
            control.paint.setColor(control.lineColor);
            control.paint.setPathEffect(control.lineEffect);
            control.drawLine(canvas, control.paint, x1, y1, x2, y2);
        }
        // handles: center, first point, second point
        x1 = control.point1X;
        y1 = control.point1Y;
        x2 = control.point2X;
        y2 = control.point2Y;
        // Handle slots follow the drag indices used by onTouchEvent: 0 is the midpoint, 1 the
        // first point, 2 the second point. The handles are drawn whether or not the control is
        // hidden.
        control.handleXs[0] = (x1 + x2) / 2f;
        control.handleYs[0] = (y1 + y2) / 2f;
        control.handleXs[1] = x1;
        control.handleYs[1] = y1;
        control.handleXs[2] = x2;
        control.handleYs[2] = y2;
        control.drawHandle(canvas, x2, y2);
        control.drawHandle(canvas, control.point1X, control.point1Y);
        control.drawHandle(canvas, (control.point1X + control.point2X) / 2f, (control.point1Y + control.point2Y) / 2f);

        // Index of the selected band, or -1 if it is not in bands, in which case every visible
        // band gets a spot.
        int selected = representation.bands.indexOf(representation.selectedBand);
        int[] left = representation.getStartXs();
        int[] top = representation.getStartYs();
        int[] right = representation.getEndXs();
        int[] bottom = representation.getEndYs();
        boolean[] visibilities = representation.getVisibilities();
        float[] pc = new float[2];

        // Slots past the last band keep no spot.
        Arrays.fill(screenX, -1f);
        for (int i = 0; i < visibilities.length; i++) {
            if (selected == i) {
                // the selected band is drawn by the gradient control
                screenX[i] = -1f;
                continue;
            } else if (!visibilities[i]) {
                screenX[i] = -1f;
                continue;
            }
            // The spot centre is the integer midpoint of the band in image coordinates. For
            // example, start (101, 200) and end (300, 400) give (200, 300), which is then mapped
            // to the screen through inverse.
            int pcx = left[i] + right[i];
            pcx /= 2;
            int pcy = top[i] + bottom[i];
            pcy /= 2;
            pc[0] = pcx;
            pc[1] = pcy;
            inverse.mapPoints(pc);
            screenX[i] = pc[0];
            screenY[i] = pc[1];
        }

        for (int i = 0; i < screenX.length; i++) {
            if (screenX[i] == -1f) continue;
            GradientControl spotControl = gradientControl;
            float spotX = screenX[i];
            float spotY = screenY[i];
            // Each spot gets a fresh radial-gradient paint centred on it, and spots are drawn only
            // while the control is not hidden.
            if (!spotControl.isHidden()) {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(new RadialGradient(spotX, spotY, spotControl.spotRadius, spotControl.spotColors, spotControl.spotStops, Shader.TileMode.CLAMP));
                canvas.drawCircle(spotX, spotY, spotControl.spotRadius, paint);
            }
        }
    }

    public void setEditor(GradientEditor editor) {
        this.editor = editor;
    }

    /**
     * Requires a non-null selectedBand. Writes the band's screen positions into gradientControl's
     * point fields.
     */
    public void setRepresentation(GradientModel representation) {
        this.representation = representation;
        Matrix matrix = getScreenToImageMatrix(false);
        matrix.invert(inverse);
        float[] vec = new float[2];
        float[] vec2 = new float[2];
        GradientModel.Band band = representation.selectedBand;
        vec[0] = band.startX;
        vec[1] = band.startY;
        vec2[0] = band.endX;
        vec2[1] = band.endY;
        // A startX of -1 means the band has no points yet.
        if (vec[0] == -1) {
            // need to make up default points
            float w = ScreenInfo.getInstance().bounds.width() / 2;
            float h = ScreenInfo.getInstance().bounds.height() / 2;
            float length = Math.min(w, h) * 0.4f;
            representation.setStartPoint(w, h - length);
            representation.setEndPoint(w, h + length);
            vec[0] = w;
            vec[1] = h - length;
            inverse.mapPoints(vec);
            // Screen positions are stored only once the view has a width; the model points are set
            // and committed either way.
            if (getWidth() != 0) {
                gradientControl.point1X = vec[0];
                gradientControl.point1Y = vec[1];
                vec2[0] = w;
                vec2[1] = h + length;
                inverse.mapPoints(vec2);
                gradientControl.point2X = vec2[0];
                gradientControl.point2Y = vec2[1];
            }
            editor.commitChanges();
            return;
        }
        // map the points to screen coordinates
        inverse.mapPoints(vec);
        inverse.mapPoints(vec2);
        gradientControl.point1X = vec[0];
        gradientControl.point1Y = vec[1];
        gradientControl.point2X = vec2[0];
        gradientControl.point2Y = vec2[1];
    }

    /**
     * Returns true for every event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        // -1 means no drag. An up or cancel event clears it before the switch below, so the up moves
        // nothing and the last move's position stays.
        if (dragIndex != -1) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) dragIndex = -1;
        } else if (action == MotionEvent.ACTION_DOWN) {
            // Only a single-pointer down can start a drag; a multi-pointer down falls through to
            // ImageShow's handling.
            if (event.getPointerCount() == 1) {
                // single touch: find the nearest handle within reach
                GradientControl control = gradientControl;
                float touchX = event.getX();
                float touchY = event.getY();
                // Distances are compared squared, so the limit is minTouchDist squared. With
                // minTouchDist 40, a handle 30 px away (900 < 1600) is grabbed and one 50 px away
                // (2500) is not; the nearest handle wins.
                float minDist = Float.MAX_VALUE;
                int handle = -1;
                for (int i = 0; i < control.handleXs.length; i++) {
                    float dx = control.handleXs[i] - touchX;
                    float dy = control.handleYs[i] - touchY;
                    float distSq = dy * dy + dx * dx;
                    if (distSq < minDist) {
                        handle = i;
                        minDist = distSq;
                    }
                }
                int minTouch = control.minTouchDist;
                if (!(minDist < minTouch * minTouch)) {
                    for (int i = 0; i < control.handleXs.length; i++) {
                        Math.hypot(control.handleXs[i] - touchX, control.handleYs[i] - touchY);
                    }
                    handle = -1;
                }
                dragIndex = handle;
                if (dragIndex == -1) {
                    // look for a tap on another band's spot
                    float cx = event.getX();
                    float cy = event.getY();
                    int nearestSpot = -1;
                    float dist = Float.MAX_VALUE;
                    for (int i = 0; i < screenX.length; i++) {
                        if (screenX[i] == -1f) continue;
                        float dx = screenX[i] - cx;
                        float dy = screenY[i] - cy;
                        float len = (float) Math.hypot(dx, dy);
                        if (dist > len) {
                            dist = len;
                            nearestSpot = i;
                        }
                    }
                    if (dist > touchRadius) nearestSpot = -1;
                    if (nearestSpot != -1) {
                        representation.selectedBand = representation.bands.get(nearestSpot);
                        refreshImage();
                        editor.updateControls();
                        editor.commitChanges();
                        invalidate();
                    }
                }
            }
            // With no handle grabbed, the down goes to ImageShow, even after a spot was selected.
            if (dragIndex == -1) {
                super.onTouchEvent(event);
                return true;
            }
        } else {
            // Without an active drag, any event other than a down goes to ImageShow.
            super.onTouchEvent(event);
            return true;
        }

        float x = event.getX();
        float y = event.getY();
        // The matrix and bounds are refreshed on every drag event, so the deltas use the current
        // mapping.
        gradientControl.screenToImage = getScreenToImageMatrix(true);
        gradientControl.imageBounds = new Rect(ScreenInfo.getInstance().bounds);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Stores the touch point and the band ends in image space. Later moves are applied
                // as offsets from these, so the band follows the finger without summing small
                // steps.
                float[] pt = {x, y};
                gradientControl.screenToImage.mapPoints(pt);
                gradientControl.downX = pt[0];
                gradientControl.downY = pt[1];
                GradientModel.Band band = representation.selectedBand;
                gradientControl.downStartX = band.startX;
                gradientControl.downStartY = band.startY;
                gradientControl.downEndX = band.endX;
                gradientControl.downEndY = band.endY;
                break;
            }
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP: {
                GradientControl control = gradientControl;
                int index = dragIndex;
                float[] pt = {x, y};
                control.screenToImage.mapPoints(pt);
                float imageX = pt[0];
                float imageY = pt[1];
                pt[0] = 0f;
                pt[1] = 1f;
                control.screenToImage.mapVectors(pt);
                // Example: a down at image (100, 100) and a move to (130, 90) give dx 30 and dy
                // -10. Dragging the midpoint then moves start (200, 200) to (230, 190) and end
                // (400, 400) to (430, 390).
                float dx = imageX - control.downX;
                float dy = imageY - control.downY;
                // 0 moves the whole line, 1 the start point, 2 the end point
                if (index == 0) {
                    // A move that isOutOfBounds rejects is dropped entirely, so the band stays
                    // where it was.
                    if (!control.isOutOfBounds(control.downStartX + dx, control.downStartY + dy, control.downEndX + dx, control.downEndY + dy)) {
                        representation.setStartPoint(control.downStartX + dx, control.downStartY + dy);
                        representation.setEndPoint(control.downEndX + dx, control.downEndY + dy);
                    }
                } else if (index == 1) {
                    if (!control.isOutOfBounds(control.downStartX + dx, control.downStartY + dy, control.downEndX, control.downEndY)) {
                        representation.setStartPoint(control.downStartX + dx, control.downStartY + dy);
                    }
                } else if (index == 2) {
                    if (!control.isOutOfBounds(control.downStartX, control.downStartY, control.downEndX + dx, control.downEndY + dy)) {
                        representation.setEndPoint(control.downEndX + dx, control.downEndY + dy);
                    }
                }
                // Re-derives the screen handle positions from the updated model.
                setRepresentation(representation);
                break;
            }
        }

        // Every event that reaches here repaints and commits, including the up or cancel that
        // ended a drag.
        invalidate();
        editor.commitChanges();
        return true;
    }
}
