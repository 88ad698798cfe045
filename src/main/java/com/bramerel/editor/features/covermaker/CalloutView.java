/*
 * Draws an AutoResizeTextView's rendered text as a bitmap that the user can move, scale, rotate
 * and delete, with all placement held in one Matrix, canvasMatrix. captureContent takes a snapshot
 * of the text view into contentBitmap and derives the padded bounds. onDraw then paints the
 * background, the content, right-angle guides and, while selected, an outline with four corner
 * handles, and it stores the inverse matrix. onTouchEvent maps touches back through that inverse
 * to decide which handle or area was hit, edits canvasMatrix on MOVE and reports to a
 * CalloutListener, while a ScaleGestureDetector adds pinch scaling. The text view must be set and
 * sized before drawing, because bounds, which touches and rotate read, stays null until a capture
 * succeeds.
 */
package com.bramerel.editor.features.covermaker;

import utils.DimensionUtil;
import widget.AngleUtil;
import widget.AutoResizeTextView;
import widget.DistanceUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.motion.widget.a_2;

import com.applovin.impl.adview.activity.b.c0_2;
import com.google.android.gms.internal.ads.b92;
import com.google.android.gms.internal.ads.ns0;
import com.google.android.gms.internal.ads.ok;
import com.bramerel.editor.features.covermaker.model.Position;
import com.velvoro.loadState.state.lifecycle.StringBuilderHelper;

import java.io.Serializable;
import java.util.ArrayList;

import mathutils.MathUtil;

public class CalloutView extends View implements Serializable {
    /**
     * Maps content coordinates to view coordinates, with the origin at the content bitmap's
     * top-left. Every move, scale and rotate is appended with a post* call, so each one acts in
     * screen space on top of what is already there.
     */
    public Matrix canvasMatrix;


    public int index;
    /**
     * Recorded by the first setPosition call and reused by reset to rebuild the matrix.
     */
    public Position initialPosition;
    public Matrix initialMatrix;
    /**
     * Alpha in Paint's 0..255 range for the content bitmap. setOpacity sets it together with the
     * text view's opacity, and it is replaced by 0 while hidden.
     */
    public int paintAlpha;
    /**
     * Cached at widthView by heightView pixels; onDraw rebuilds it through updateBackground when
     * it is missing or its width differs from widthView.
     */
    public Bitmap backgroundBitmap;
    /**
     * Snapshot of the text view enlarged by offsetX and offsetY, taken again on each draw while no
     * gesture is running.
     */
    public Bitmap contentBitmap;
    /**
     * All four handle icons are decoded from the given resources and scaled to a handleRadius
     * square, which onDraw relies on when centring them. AR divides the 10 dp padding, and both
     * padding offsets end up with the same value: for example, 30 px of padding and an AR of 1.5
     * give offsetXRect = offsetYRect = 20.
     */
    public CalloutView(Context context, float AR, int resRotate, int resMove, int resDelete, int resScale) {
        super(context);
        canvasMatrix = new Matrix();
        lastPointerPos = new float[2];
        inverseMatrix = new Matrix();
        matrixValues = new float[9];
        scaleValues = new float[9];
        currentScale = 1.0f;
        lastTouch = new PointF();
        pivot = new float[2];
        this.viewSelected = false;
        this.snapped = false;
        paintAlpha = 255;
        bgColor = Color.WHITE;
        fontName = "";
        locked = false;
        offsetY = 0;
        offsetX = 0;
        offsetXRect = 0;
        offsetYRect = 0;
        this.isMoving = false;
        this.horizontalPath = new Path();
        this.verticalPath = new Path();
        this.orthogonalPaint = new Paint();
        this.hidden = false;
        this.context = context;
        // The listener reads touchDownPoint, which onTouchEvent sets before passing each event to
        // this detector.
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        this.rotateHandleBitmap = BitmapFactory.decodeResource(getResources(), resRotate);
        this.scaleHandleBitmap = BitmapFactory.decodeResource(getResources(), resScale);
        this.deleteHandleBitmap = BitmapFactory.decodeResource(getResources(), resDelete);
        this.moveHandleBitmap = BitmapFactory.decodeResource(getResources(), resMove);
        // 15 dp in pixels, for example 45 at density 3. The same value is the icon side, the drawn
        // circle radius and the on-screen touch radius of each handle.
        this.handleRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        this.rotateHandleBitmap = Bitmap.createScaledBitmap(this.rotateHandleBitmap, handleRadius, handleRadius, false);
        this.scaleHandleBitmap = Bitmap.createScaledBitmap(this.scaleHandleBitmap, handleRadius, handleRadius, false);
        this.moveHandleBitmap = Bitmap.createScaledBitmap(moveHandleBitmap, handleRadius, handleRadius, false);
        this.deleteHandleBitmap = Bitmap.createScaledBitmap(deleteHandleBitmap, handleRadius, handleRadius, false);
        selectionPaint = new Paint();
        selectionPaint.setColor(Color.BLACK);
        selectionPaint.setAlpha(50);
        selectionPaint.setStyle(Paint.Style.FILL);
        int padding = (int) DimensionUtil.dpToPx(context, 10);
        offsetYRect = padding;
        offsetXRect = padding;
        // Replaces the two values set just above: padding / AR is truncated to an int, then copied
        // to the horizontal offset.
        offsetYRect = (int) (padding / AR);
        offsetXRect = offsetYRect;
        // Must run after orthogonalPaint is created above, because initPaints only restyles that
        // paint.
        initPaints();
    }

    /**
     * Creates handlePaint anew and restyles orthogonalPaint in place. It also runs on every
     * successful captureContent, so a paint given to setOrthogonalPaint is made red with a 0.5 dp
     * stroke again at each capture, and onDraw sets its own stroke width while snapped.
     */
    public final void initPaints() {
        handlePaint = new Paint();
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.WHITE);
        orthogonalPaint.setColor(Color.RED);
        orthogonalPaint.setStyle(Paint.Style.STROKE);
        orthogonalPaint.setStrokeWidth(DimensionUtil.dpToPx(this.context, 0.5f));
    }

    /**
     * Reads bounds, so it only works after captureContent has run on a sized text view; setRotate
     * reaches it through a delayed post.
     */
    private void rotate(float angle) {
        // The pivot is the centre of the padded bounds in local coordinates, mapped through the
        // current matrix so the rotation happens about the on-screen centre.
        float[] pivot = {bounds.centerX(), bounds.centerY()};
        canvasMatrix.mapPoints(pivot);
        canvasMatrix.postRotate(angle, pivot[0], pivot[1]);
        this.invalidate();

    }

    /**
     * Both views go into the same layout. captureContent and onDraw read the text view's size, so
     * nothing is drawn until that view has been laid out there.
     */
    public void addParent(ViewGroup layout) {
        layout.addView(this);
        layout.addView(autoResizeTextView);
    }

    /**
     * Outside the height guard nothing changes, so the earlier bitmap and bounds stay in use.
     */
    public final void captureContent() {
        // Check if height is within reasonable bounds
        if (autoResizeTextView.getHeight() > 0 && autoResizeTextView.getHeight() < 10000) { // Maximum reasonable height
            contentBitmap = Bitmap.createBitmap(autoResizeTextView.getWidth() + offsetX, autoResizeTextView.getHeight() + offsetY, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(contentBitmap);
            autoResizeTextView.draw(canvas);
            int width = contentBitmap.getWidth();
            int height = contentBitmap.getHeight();
            // The content is drawn at the origin, so bounds starts at negative coordinates to put
            // the padding around it. For example, a 200x80 text view with zero offsets and 20 px
            // padding gives bounds (-20,-20,220,100), widthView 240 and heightView 120.
            bounds = new Rect(-offsetXRect, -offsetYRect, width + offsetXRect, height + offsetYRect);
            widthView = bounds.right - bounds.left;
            heightView = bounds.bottom - bounds.top;
            initPaints();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // No snapshot or hit area can be built from a text view without a size, so the whole draw
        // is skipped.
        if (autoResizeTextView.getWidth() <= 0 || autoResizeTextView.getHeight() <= 0) {
            return;
        }

        // During a gesture the last snapshot is reused instead of rendering the text view again on
        // every frame.
        if (!isMoving) captureContent();

        // From here on, everything is drawn in content coordinates, so bounds and the bitmaps
        // follow the matrix.
        canvas.setMatrix(canvasMatrix);

        Paint canvasPaint = new Paint();
// Draw background if exists
        if (autoResizeTextView.getBackgroundBitmap() != null) {
            // Only a width that no longer matches widthView triggers a rebuild of the cached
            // background.
            if (backgroundBitmap == null || backgroundBitmap.getWidth() != widthView) updateBackground();
            canvasPaint.setAlpha(autoResizeTextView.getAlphaBackground());
            // Drawn at the padded top-left so that the background covers all of bounds, using the
            // text view's background alpha.
            canvas.drawBitmap(backgroundBitmap, -offsetXRect, -offsetYRect, canvasPaint);
        }

// Draw text content
        if (hidden) canvasPaint.setAlpha(0);
        else canvasPaint.setAlpha(paintAlpha);
        if (contentBitmap != null && !contentBitmap.isRecycled()) {
            // The copy is drawn and then recycled, which leaves contentBitmap itself untouched for
            // the next frame.
            Bitmap copy = Bitmap.createBitmap(contentBitmap);
            canvas.drawBitmap(copy, 0, 0, canvasPaint);
            copy.recycle();
        }

        // onTouchEvent maps touches through this inverse, so hit tests use the matrix as it stood
        // at the last draw.
        if (canvasMatrix != null) canvasMatrix.invert(inverseMatrix);

        currentScale = getScale();
        if (snapped) {
            // Zero dp, so the guide lines run across the full width and height of bounds.
            float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0F, getResources().getDisplayMetrics());
            // The stroke is divided by the matrix scale so the guides stay about 2 dp wide on
            // screen. For example, at scale 2 a 6 px stroke becomes 3 content units.
            float scaledStrokeWidth = DimensionUtil.dpToPx(this.context, 2F) / getScale();
            orthogonalPaint.setStrokeWidth(scaledStrokeWidth);
            // The four points are the top, right, bottom and left midpoints of bounds, so the two
            // paths cross at its centre.
            float[][] points = new float[4][2];
            points[0][0] = bounds.centerX();
            points[0][1] = bounds.top;
            points[1][0] = bounds.right;
            points[1][1] = bounds.centerY();
            points[2][0] = bounds.centerX();
            points[2][1] = bounds.bottom;
            points[3][0] = bounds.left;
            points[3][1] = bounds.centerY();
            horizontalPath.reset();
            verticalPath.reset();
            horizontalPath.moveTo(points[3][0] + offset, points[3][1]);
            horizontalPath.lineTo(points[1][0] - offset, points[1][1]);
            verticalPath.moveTo(points[0][0], points[0][1] + offset);
            verticalPath.lineTo(points[2][0], points[2][1] - offset);
            canvas.drawPath(horizontalPath, orthogonalPaint);
            canvas.drawPath(verticalPath, orthogonalPaint);
        }

// Draw selection outline if selected
        if (viewSelected && !hidden && bounds != null) {
            // A locked view gets a fainter red fill and no handles.
            if (locked) {
                selectionPaint.setColor(Color.RED);
                selectionPaint.setAlpha(20);
            } else {
                selectionPaint.setColor(Color.BLACK);
                selectionPaint.setAlpha(50);
            }
            canvas.drawRect(bounds, selectionPaint);
            if (!locked) {
                // Draw selection handles
                ArrayList<float[]> points = new ArrayList<>();
                points.add(new float[]{bounds.left, bounds.top});
                points.add(new float[]{bounds.right, bounds.centerY()});
                points.add(new float[]{bounds.right, bounds.bottom});
                points.add(new float[]{bounds.right, bounds.top});
                points.add(new float[]{bounds.left, bounds.bottom});
                for (float[] point : points) {
                    canvasMatrix.mapPoints(point);

                }
                canvas.setMatrix(null);

                Paint paint = null;
                // Each outline paint is created once, when first needed, unless one was supplied
                // through setPaintLine or setPaintLineLock.
                if (linePaint == null) {
                    paint = new Paint();
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(DimensionUtil.dpToPx(this.context, 2F));
                    linePaint = paint;
                }
                if (lockedLinePaint == null) {
                    paint = new Paint();
                    paint.setColor(Color.RED);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(DimensionUtil.dpToPx(this.context, 2F));
                    lockedLinePaint = paint;
                }
                if (locked) paint = lockedLinePaint;
                else paint = linePaint;

                // The edges run from top-left to top-right, bottom-right, bottom-left and back.
                canvas.drawLine(points.get(0)[0], points.get(0)[1], points.get(3)[0], points.get(3)[1], paint);
                canvas.drawLine(points.get(3)[0], points.get(3)[1], points.get(2)[0], points.get(2)[1], paint);
                canvas.drawLine(points.get(2)[0], points.get(2)[1], points.get(4)[0], points.get(4)[1], paint);
                canvas.drawLine(points.get(4)[0], points.get(4)[1], points.get(0)[0], points.get(0)[1], paint);

                // Top-left shows the move icon, bottom-left the rotate icon, bottom-right the
                // scale icon and top-right the delete icon.
                canvas.drawCircle(points.get(0)[0], points.get(0)[1], handleRadius, handlePaint);
                // All icons share the same handleRadius square, so the rotate icon's size centres
                // each of them on its corner.
                canvas.drawBitmap(moveHandleBitmap, points.get(0)[0] - rotateHandleBitmap.getHeight() / 2, points.get(0)[1] - rotateHandleBitmap.getWidth() / 2, null);
                canvas.drawCircle(points.get(4)[0], points.get(4)[1], handleRadius, handlePaint);
                canvas.drawBitmap(rotateHandleBitmap, points.get(4)[0] - rotateHandleBitmap.getHeight() / 2, points.get(4)[1] - rotateHandleBitmap.getHeight() / 2, null);
                canvas.drawCircle(points.get(2)[0], points.get(2)[1], handleRadius, handlePaint);
                canvas.drawBitmap(scaleHandleBitmap, points.get(2)[0] - rotateHandleBitmap.getHeight() / 2, points.get(2)[1] - rotateHandleBitmap.getHeight() / 2, null);
                canvas.drawCircle(points.get(3)[0], points.get(3)[1], handleRadius, handlePaint);
                canvas.drawBitmap(deleteHandleBitmap, points.get(3)[0] - rotateHandleBitmap.getHeight() / 2, points.get(3)[1] - rotateHandleBitmap.getHeight() / 2, null);
            }

        }
    }

    /**
     * Stores the translation and scale entries of the given matrix and the point where it maps the
     * origin. invertReset and resetToSave reapply or undo these values around that point.
     */
    public void setCanvasRoot(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        savedTranslateX = values[Matrix.MTRANS_X];
        savedTranslateY = values[Matrix.MTRANS_Y];
        savedScaleX = values[Matrix.MSCALE_X];
        savedScaleY = values[Matrix.MSCALE_Y];
        float[] pivotPoint = {0.0f, 0.0f};
        matrix.mapPoints(pivotPoint);
        savedPivot = pivotPoint;
    }

    private void refreshContent() {
        captureContent();
        invalidate();
    }

    /**
     * Static entry point that takes a new snapshot and redraws.
     */
    public static void refresh(CalloutView view) {
        view.refreshContent();
    }

    /**
     * Returns viewSelected. Under Android's dispatch rules, a false result on ACTION_DOWN means
     * the rest of that gesture is not delivered here, so a touch that misses bounds and every
     * handle ends interaction with this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Locked or hidden views refuse touches entirely, which leaves the matrix unchanged.
        if (locked || hidden) return false;
        float posX = event.getX();
        float posY = event.getY();
        float[] newPoint = {posX, posY};
        // newPoint is now in content coordinates and can be compared directly with bounds.
        inverseMatrix.mapPoints(newPoint);
        // Freezes the content snapshot until ACTION_UP clears the flag.
        isMoving = true;
        // Set on every event before the detector runs, so ScaleListener.onScale always reads the
        // current finger position as its pivot. It becomes null on ACTION_UP.
        touchDownPoint = new float[]{posX, posY};
        scaleDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The pointer id is kept so that drag steps follow the same finger.
                pointerId = event.getPointerId(0);
                pointerIndex = event.findPointerIndex(pointerId);
                lastPointerPos[0] = event.getX(pointerIndex);
                lastPointerPos[1] = event.getY(pointerIndex);
                // Squared touch radius of a handle in content coordinates
                float radiusSquared = handleRadius * handleRadius / (currentScale * currentScale);
                float dxRight = newPoint[0] - bounds.right;
                float dxLeft = newPoint[0] - bounds.left;
                // Each corner test passes the point's y, the corner's y and the squared horizontal
                // offset to DistanceUtil, then compares the result with radiusSquared. scaling
                // tests the bottom-right corner, rotating and nearBottomLeft both test the
                // bottom-left corner, and nearTopRight tests the top-right corner. These zones
                // reach outside bounds, so a handle can be hit while dragging is false.
                scaling = !(DistanceUtil.squaredDistance(newPoint[1], bounds.bottom, dxRight * dxRight) >= radiusSquared);
                if (!scaling) viewSelected = false;
                rotating = !(DistanceUtil.squaredDistance(newPoint[1], bounds.bottom, dxLeft * dxLeft) >= radiusSquared);
                nearTopRight = !(DistanceUtil.squaredDistance(newPoint[1], bounds.top, dxRight * dxRight) >= radiusSquared);
                if (!nearTopRight) viewSelected = false;
                nearBottomLeft = !(DistanceUtil.squaredDistance(newPoint[1], bounds.bottom, dxLeft * dxLeft) >= radiusSquared);
                if (!nearBottomLeft) viewSelected = false;
                // viewSelected is replaced here by the inside-bounds result, whatever the lines
                // above set it to.
                viewSelected = dragging = isOnRectCheck(newPoint[0], newPoint[1]);
                // When neither scaling nor outside the top-right zone applies, the touch is in
                // the top-right zone, where the delete icon is, and is reported as a delete
                // request. listener must be non-null in that case, and on MOVE and UP as well.
                if (scaling || !nearTopRight) {
                    lastTouch.set(posX, posY);
                    // The pivot is the centre of bounds in screen coordinates, and both handle
                    // gestures work around it. rotationAngle stores the negated touch angle so
                    // that MOVE can rotate by the change.
                    pivot[0] = bounds.centerX();
                    pivot[1] = bounds.centerY();
                    canvasMatrix.mapPoints(pivot, pivot);
                    rotationAngle = -pointToAngle(posX, posY, pivot[0], pivot[1]);
                    // A touch that hits no handle and lies outside bounds deselects the view; any
                    // hit selects it. Either way the listener is only told if one is set.
                    if (!scaling && !dragging && !rotating && !nearTopRight && !nearBottomLeft) {
                        if (listener != null) listener.onDeselected(this);
                    } else {
                        viewSelected = true;
                        if (listener != null) listener.onSelected(this);
                    }
                } else listener.onDeleteRequested(this);
                break;

            case MotionEvent.ACTION_MOVE:
                listener.onMoveStateChanged(false);
                if (scaling) {
                    float dx = posX - pivot[0];
                    float distance = (float) Math.sqrt(MathUtil.squaredDistance(posY, pivot[1], posY - pivot[1], dx * dx));
                    float lastDx = lastTouch.x - pivot[0];
                    float lastDistance = (float) Math.sqrt(MathUtil.squaredDistance(lastTouch.y, pivot[1], lastTouch.y - pivot[1], lastDx * lastDx));
                    // The scale step is the ratio of the finger's current distance from the pivot
                    // to its previous one; for example, 150 px after 100 px gives 1.5. lastTouch
                    // only advances when a step is applied.
                    float factor = distance / lastDistance;
                    currentScale = getScale();
                    // Once the scale is below 0.1, only enlarging steps are applied, which limits
                    // shrinking. A step that crosses that value from above is still applied once.
                    if (currentScale >= 0.1f || currentScale < 0.1f && factor > 1.0f) {
                        canvasMatrix.postScale(factor, factor, pivot[0], pivot[1]);
                        lastTouch.set(posX, posY);
                        currentScale = getScale();
                    }
                } else if (rotating) {
                    float currentAngle = -pointToAngle(
                            posX, posY,
                            pivot[0],
                            pivot[1]
                    );
                    canvasMatrix.getValues(matrixValues);
                    // Reads the matrix rotation in whole degrees from its skew and scale entries.
                    // For a matrix rotated by r degrees this gives -r, so a value of 0, ±90 or 180
                    // means the matrix sits on a right angle.
                    float angle = Math.round(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]) * (180 / Math.PI));
                    // Right angles hold the view in place. When the matrix is already on one and
                    // the finger has moved less than 4 degrees since the last applied step,
                    // nothing rotates and the guides stay shown; a larger move breaks free.
                    if (angle != 0 && angle != 90 && angle != 180 && angle != -180 && angle != -90
                            || !(Math.abs(rotationAngle - currentAngle) < 4)) {
                        // Each branch rewrites currentAngle so that the applied step,
                        // rotationAngle - currentAngle, equals angle minus the target, which puts
                        // the matrix exactly on a right angle. For example, with angle 3 and a
                        // finger step of 2, |3 - 2| < 4, so the step becomes 3 and the matrix
                        // returns to no rotation.
                        if (Math.abs(angle - rotationAngle + currentAngle) < 4) {
                            snapped = true;
                            currentAngle = rotationAngle - angle;
                        } else if (AngleUtil.snapDistance(angle, rotationAngle, currentAngle, 90) < 4) {
                            snapped = true;
                            currentAngle = rotationAngle + 90 - angle;
                        } else if (AngleUtil.snapDistance(angle, rotationAngle, currentAngle, 180) < 4) {
                            snapped = true;
                            currentAngle = rotationAngle + 180 - angle;
                        } else if (AngleUtil.snapDistance(angle, rotationAngle, currentAngle, -180) < 4) {
                            snapped = true;
                            currentAngle = rotationAngle + -180 - angle;
                        } else if (AngleUtil.snapDistance(angle, rotationAngle, currentAngle, -90) < 4) {
                            snapped = true;
                            currentAngle = rotationAngle + -90 - angle;
                        } else {
                            snapped = false;
                        }
                        // Rotate the canvas by the change of angle around the pivot
                        canvasMatrix.postRotate(rotationAngle - currentAngle, pivot[0], pivot[1]);
                        // Advances to the angle actually used, including a snapped one, so the
                        // next step is measured from there.
                        rotationAngle = currentAngle;
                    } else {
                        snapped = true;
                    }
                    invalidate();
                } else if (dragging) {
                    // pointerId is only set on ACTION_DOWN. A failed pointer lookup ends this step
                    // without moving the view.
                    if (pointerId >= 0) {
                        try {
                            pointerIndex = event.findPointerIndex(pointerId);
                            float dx = event.getX(pointerIndex) - lastPointerPos[0];
                            float dy = event.getY(pointerIndex) - lastPointerPos[1];
                            // The translation is the finger's change since the previous event in
                            // screen pixels, appended after the existing transform.
                            canvasMatrix.postTranslate(dx, dy);
                            lastPointerPos[0] = event.getX(pointerIndex);
                            lastPointerPos[1] = event.getY(pointerIndex);
                        } catch (IllegalArgumentException e) {

                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // ACTION_UP clears the gesture state, so the next draw takes a new snapshot and
                // hides the guides.
                touchDownPoint = null;
                isMoving = false;
                snapped = false;
                listener.onMoveStateChanged(true);
                break;
        }
        // Every event redraws, so a new matrix, selection or guide state shows at once.
        invalidate();
        return viewSelected;
    }

    /**
     * Picks the quadrant of the point around the pivot, with y growing downward. It passes ok.a
     * the two non-negative offsets in an order that depends on the quadrant and adds 90 per
     * quadrant: 0 below-right, 90 below-left, 180 above-left and 270 above-right. The result is
     * truncated to an int, and a point exactly on the pivot falls through to 0.
     */
    public static int pointToAngle(float current_x, float current_y, float pivot_x, float pivot_y) {
        int offset = 0;
        if (current_x >= pivot_x && current_y < pivot_y) {
            offset = 3;
            return (int) (ok.a(current_x - pivot_x, pivot_y - current_y)) + 90 * offset;
        } else if (current_x > pivot_x && current_y >= pivot_y) {
            return (int) (ok.a(current_y - pivot_y, current_x - pivot_x));
        } else if (current_x <= pivot_x && current_y > pivot_y) {
            offset = 1;
            return (int) (ok.a(pivot_x - current_x, current_y - pivot_y)) + 90 * offset;
        } else if (!(current_x >= pivot_x) && !(current_y > pivot_y)) {
            offset = 2;
            return (int) (ok.a(pivot_y - current_y, pivot_x - current_x)) + 90 * offset;
        }
        return 0;
    }

    public AutoResizeTextView getAutoResizeTextView() {
        return autoResizeTextView;
    }

    /**
     * A plain render of the text view at its own size, without the offsets or padding that
     * captureContent adds. Bitmap.createBitmap throws if the text view's width or height is zero.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(autoResizeTextView.getWidth(), autoResizeTextView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        autoResizeTextView.draw(canvas);
        return bitmap;
    }

    /**
     * Scans every pixel and keeps the smallest box that holds all pixels with non-zero alpha. For
     * example, visible pixels only at (2,3) and (5,7) give a 4x5 crop starting at (2,3). A fully
     * transparent or empty bitmap leaves max below min, and the method returns null.
     */
    public Bitmap cropBitmapTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;

        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // Alpha is the top byte of the ARGB colour int.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) {
                    if (x < minX) {
                        minX = x;
                    }
                    if (x > maxX) {
                        maxX = x;
                    }
                    if (y < minY) {
                        minY = y;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                }
            }
        }
        if ((maxX < minX) || (maxY < minY)) {
            return null;
        }
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    public Matrix getCanvasMatrix() {
        return this.canvasMatrix;
    }

    public String getFontName() {
        return this.fontName;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Produces the nine entries in Matrix.getValues order, with a separator step after every entry
     * except the last.
     */
    public String getMatrixString() {
        float[] values = new float[9];
        this.canvasMatrix.getValues(values);
        String result = "";
        for (int i = 0; i < 9; i++) {
            result = StringBuilderHelper.from(result).append(values[i]).toString();
            if (i != 8) {
                result = androidx.appcompat.view.a_2.a(result, ",");
            }
        }
        return result;
    }

    public int getOpacity() {
        return this.autoResizeTextView.getOpacityText();
    }

    public int getPaintAlpha() {
        return this.paintAlpha;
    }

    /**
     * Computes the length of the matrix's first column, sqrt(MSCALE_X² + MSKEW_Y²), which equals
     * the uniform scale at any rotation. For example, scale 2 rotated 90 degrees has MSCALE_X 0
     * and MSKEW_Y 2, which gives 2. Returns 0 when there is no matrix.
     */
    public float getScale() {
        Matrix matrix = this.canvasMatrix;
        if (matrix == null) {
            return 0.0f;
        }
        matrix.getValues(scaleValues);
        return (float) Math.sqrt((scaleValues[Matrix.MSKEW_Y] * scaleValues[Matrix.MSKEW_Y]) + (scaleValues[Matrix.MSCALE_X] * scaleValues[Matrix.MSCALE_X]));
    }

    public String getSelfId() {
        return this.selfId;
    }

    public String getText() {
        // Returns an empty string rather than null when the text view has no text.
        return this.autoResizeTextView.getText() != null ? this.autoResizeTextView.getText().toString() : "";
    }

    /**
     * Reapplies the values saved by setCanvasRoot or setPosition: the translation first, then the
     * scale about savedPivot. resetToSave applies the inverses in reverse order, so calling one
     * after the other restores the matrix. Both need savedPivot to have been set.
     */
    public void invertReset() {
        this.canvasMatrix.postTranslate(this.savedTranslateX, this.savedTranslateY);
        this.canvasMatrix.postScale(this.savedScaleX, this.savedScaleY, this.savedPivot[0], this.savedPivot[1]);
    }

    public boolean isHide() {
        return this.hidden;
    }

    public boolean isLock() {
        return this.locked;
    }

    /**
     * A strict inside test against bounds in content coordinates: a point on an edge counts as
     * outside, and an outside point also clears viewSelected.
     */
    public boolean isOnRectCheck(float x, float y) {
        this.bounds.width();
        this.bounds.height();
        getScale();
        boolean outside = x <= this.bounds.left + 0.0f || x >= this.bounds.right - 0.0f || y <= this.bounds.top + 0.0f || y >= this.bounds.bottom - 0.0f;
        if (outside) {
            this.viewSelected = false;
        }
        return !outside;
    }

    public float range(int percent, float min, float max) {
        return ns0.a(max - min, percent, 100.0f, min);
    }

    /**
     * Clears the matrix and rebuilds it from the recorded initial state. When no position was ever
     * recorded, setPosition falls back to copying initialMatrix.
     */
    public void reset() {
        this.canvasMatrix.reset();
        setPosition(this.initialPosition, this.initialMatrix);
        invalidate();
    }

    /**
     * Undoes invertReset by scaling with the reciprocal of the saved scale about savedPivot, then
     * applying the negative translation.
     */
    public void resetToSave() {
        float scaleX = 1.0f / this.savedScaleX;
        float scaleY = 1.0f / this.savedScaleY;
        this.canvasMatrix.postScale(scaleX, scaleY, this.savedPivot[0], this.savedPivot[1]);
        this.canvasMatrix.postTranslate(-this.savedTranslateX, -this.savedTranslateY);
    }

    public void setAlignment(String alignment) {
        this.autoResizeTextView.setAlign(alignment);
        invalidate();
    }

    public void setAutoResizeTextView(AutoResizeTextView autoResizeTextView) {
        // The view itself is not added to a parent here; addParent adds it.
        this.autoResizeTextView = null;
        this.autoResizeTextView = autoResizeTextView;
        autoResizeTextView.requestLayout();
    }

    public void setBgColor(int color) {
        this.bgColor = color;
    }

    public void setCalloutListener(CalloutListener calloutListener) {
        this.listener = calloutListener;
    }

    /**
     * Keeps the passed object itself, so later changes through either reference affect both. The
     * unit postScale leaves its values unchanged.
     */
    public void setCanvasMatrix(Matrix matrix) {
        this.canvasMatrix = matrix;
        float[] origin = {0.0f, 0.0f};
        matrix.mapPoints(origin);
        this.canvasMatrix.postScale(1.0f, 1.0f, origin[0], origin[1]);
    }

    public void setColorFill(int color) {
        this.bgColor = color;
        invalidate();
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setGravity(int gravity) {
        this.autoResizeTextView.setGravity(gravity);
        this.autoResizeTextView.requestLayout();
        invalidate();
    }

    public void setHeight(int height) {
        this.autoResizeTextView.setHeight(height);
        this.autoResizeTextView.requestLayout();
        invalidate();
    }

    public void setHide(boolean hide) {
        this.hidden = hide;
    }

    /**
     * Stores selfId only. It is a String overload and does not touch View's int id.
     */
    public void setId(String id) {
        this.selfId = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLock(boolean lock) {
        this.locked = lock;
    }

    /**
     * Copies the argument, so later changes to the caller's matrix do not move the initial state.
     */
    public void setMatrixRoot(Matrix matrix) {
        this.initialMatrix = new Matrix();
        this.initialMatrix.set(matrix);
    }

    /**
     * The arguments come in y-then-x order, and any fraction is truncated.
     */
    public void setOffset(float y, float x) {
        this.offsetY = (int) y;
        this.offsetX = (int) x;
    }

    /**
     * The same value goes to the text view and to paintAlpha, and onDraw passes paintAlpha to
     * Paint.setAlpha, which works in 0..255.
     */
    public void setOpacity(int opacity) {
        this.autoResizeTextView.setOpacityText(opacity);
        this.paintAlpha = opacity;
        invalidate();
    }

    public void setOrthogonalPaint(Paint paint) {
        this.orthogonalPaint = paint;
    }

    public void setPaintLine(Paint paint) {
        this.linePaint = paint;
    }

    public void setPaintLineLock(Paint paint) {
        this.lockedLinePaint = paint;
    }

    /**
     * Only the first call records the initial position and matrix, and a null position or matrix
     * restores initialMatrix. Otherwise the position and the saved translation are appended to the
     * current matrix rather than replacing it, which is why reset clears it first. The values read
     * through b92 are then stored as the saved translation and scale.
     */
    public void setPosition(Position position, Matrix matrix) {
        if (this.initialPosition == null) {
            this.initialPosition = position;
            this.initialMatrix = matrix;
        }
        if (position == null || matrix == null) {
            this.canvasMatrix.reset();
            this.canvasMatrix.set(this.initialMatrix);
            return;
        }
        this.canvasMatrix.postScale(1.0f, 1.0f);
        this.savedTranslateX = b92.f(this.initialMatrix);
        this.savedTranslateY = b92.g(this.initialMatrix);
        this.savedScaleX = b92.d(this.initialMatrix);
        this.savedScaleY = b92.e(this.initialMatrix);
        this.canvasMatrix.postTranslate(position.left, position.top);
        this.canvasMatrix.postTranslate(this.savedTranslateX, this.savedTranslateY);
        float[] pivotPoint = {0.0f, 0.0f};
        // savedPivot shares this array, so the mapPoints call below fills it with the point where
        // matrix maps the origin.
        this.savedPivot = pivotPoint;
        matrix.mapPoints(pivotPoint);
        this.canvasMatrix.postScale(this.savedScaleX, this.savedScaleY, this.savedPivot[0], this.savedPivot[1]);
        invalidate();
    }

    /**
     * The rotation runs from a 5 ms post on the view's handler rather than during this call.
     */
    public void setRotate(float angle) {
        postDelayed(() -> rotate(angle), 5L);
    }

    /**
     * Scales about the view's (0,0) rather than the content centre, and does not request a redraw.
     */
    public void setScale(float scale) {
        this.canvasMatrix.postScale(scale, scale);
    }

    public void setText(SpannableString spannableString) {
        this.autoResizeTextView.setText(spannableString);
        invalidate();
    }

    public void setText(String text) {
        this.autoResizeTextView.setText(text);
        this.autoResizeTextView.invalidate();
        postDelayed(new c0_2(this, 1), 200L);
    }

    public void setTextSize(int size) {
        this.autoResizeTextView.setTextSize(size);
        this.autoResizeTextView.requestLayout();
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        this.autoResizeTextView.setTypeface(typeface);
        this.autoResizeTextView.requestLayout();
        invalidate();
    }

    /**
     * Spans the whole current text with one UnderlineSpan. The text is rebuilt from a plain string
     * first, so any earlier spans are dropped.
     */
    public void setUnderline() {
        String text = getText();
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        setText(spannableString);
    }

    public void setViewSelected(boolean selected) {
        this.viewSelected = selected;
    }

    public void setWidth(int width) {
        this.autoResizeTextView.setWidth(width);
        this.autoResizeTextView.requestLayout();
        invalidate();
    }

    /**
     * While hidden, the content draws with alpha 0, the outline is skipped and touches are
     * refused, but the background is still drawn.
     */
    public void toggleAlpha() {
        this.hidden = !this.hidden;
        invalidate();
    }

    /**
     * Flips the bold flag and keeps the "b" marker in the text view's styles string in step. For
     * example, turning bold on while italic is already on gives BOLD | ITALIC, which is
     * BOLD_ITALIC.
     */
    public void toggleBold() {
        if (autoResizeTextView.isBold) {
            autoResizeTextView.isBold = false;
            if (autoResizeTextView.styles.contains("b")) {
                autoResizeTextView.removeStyle('b');
            }
        } else {
            autoResizeTextView.isBold = true;
            autoResizeTextView.styles = a_2.a(new StringBuilder(), autoResizeTextView.styles, "b");
        }
        // Each style toggle updates the text view's flags and style string, then applies them.
        setTypeface(Typeface.create(autoResizeTextView.getTypeface(), (autoResizeTextView.isBold ? Typeface.BOLD : 0) | (autoResizeTextView.isItalic ? Typeface.ITALIC : 0)));
    }

    public void toggleItalic() {
        if (autoResizeTextView.isItalic) {
            autoResizeTextView.isItalic = false;
            if (autoResizeTextView.styles.contains("i")) {
                autoResizeTextView.removeStyle('i');
            }
        } else {
            autoResizeTextView.isItalic = true;
            autoResizeTextView.styles = a_2.a(new StringBuilder(), autoResizeTextView.styles, "i");
        }
        setTypeface(Typeface.create(autoResizeTextView.getTypeface(), (autoResizeTextView.isBold ? Typeface.BOLD : 0) | (autoResizeTextView.isItalic ? Typeface.ITALIC : 0)));
    }

    /**
     * After either branch, isLowerCase matches the case just applied. Both branches go through
     * toString, so spans such as an underline are replaced by plain text.
     */
    public void toggleLowerUpper() {
        String text;
        if (autoResizeTextView.isLowerCase) {
            autoResizeTextView.isLowerCase = false;
            text = autoResizeTextView.getText().toString().toUpperCase();
        } else {
            autoResizeTextView.isLowerCase = true;
            text = autoResizeTextView.getText().toString().toLowerCase();
        }
        autoResizeTextView.setText(text);
        autoResizeTextView.requestLayout();
        invalidate();
    }

    /**
     * Turning underline off sets the text again from its plain string, which drops the span.
     * Turning it on adds the "u" marker and spans the whole text.
     */
    public void toggleUnderline() {
        if (autoResizeTextView.isUnderline) {
            autoResizeTextView.isUnderline = false;
            if (autoResizeTextView.styles.contains("u")) {
                autoResizeTextView.removeStyle('u');
            }
            setText(getText());
        } else {
            autoResizeTextView.isUnderline = true;
            autoResizeTextView.styles = a_2.a(new StringBuilder(), autoResizeTextView.styles, "u");
            setUnderline();
        }
    }

    /**
     * The shift is in screen pixels and is appended after the existing transform.
     */
    public void translateX(int dx) {
        this.canvasMatrix.postTranslate(dx, 0.0f);
        invalidate();
    }

    public void translateY(int dy) {
        this.canvasMatrix.postTranslate(0.0f, dy);
        invalidate();
    }

    /**
     * Builds a widthView by heightView bitmap and draws the text view's background image into it,
     * scaled uniformly and anchored at the top-left, so any excess is cut off at the bitmap's
     * edge. It needs captureContent to have set widthView and heightView, and the text view to
     * have a background bitmap.
     */
    public void updateBackground() {
        int bgWidth = widthView, bgHeight = heightView;
        backgroundBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        int left = 0, top = 0;
        int right = bgWidth, bottom = bgHeight;
        Rect containerRect = new Rect(left, top, right, bottom);

        // Crop and scale the background bitmap to fit the container bounds
        Bitmap bg = autoResizeTextView.getBackgroundBitmap();
        Matrix matrix = new Matrix();
        int containerLeft = containerRect.left;
        int containerTop = containerRect.top;
        int containerRight = containerRect.right;
        int containerBottom = containerRect.bottom;

        float bitmapWidth = bg.getWidth();
        float bitmapHeight = bg.getHeight();
        float aspectRatioBitmap = bitmapWidth / bitmapHeight;

        float containerWidth = containerRight - containerLeft;
        float containerHeight = containerBottom - containerTop;
        float aspectRatioContainer = containerWidth / containerHeight;

        boolean scaleToWidth;
        // In every case, the side chosen here makes the scaled image cover the whole container.
        // For example, a landscape container of 260x140 (aspect 1.86) with a 400x300 image (aspect
        // 1.33) scales to width: 0.65 gives 260x195, and the extra height is cropped. A 1000x300
        // image (aspect 3.33) scales to height instead: 0.467 gives about 467x140.
        if (containerWidth < containerHeight) {
            // Portrait mode
            if (bitmapWidth > bitmapHeight || !(aspectRatioContainer > aspectRatioBitmap)) {
                scaleToWidth = false;
            } else {
                scaleToWidth = true;
            }
        } else {
            // Landscape mode
            if (bitmapWidth > bitmapHeight && !(aspectRatioContainer > aspectRatioBitmap)) {
                scaleToWidth = false;
            } else {
                scaleToWidth = true;
            }
        }

        if (scaleToWidth) {
            float scaleFactor = containerWidth / bitmapWidth;
            matrix.postScale(scaleFactor, scaleFactor);
        } else {
            float scaleFactor = containerHeight / bitmapHeight;
            matrix.postScale(scaleFactor, scaleFactor);
        }

        matrix.postTranslate(containerLeft, containerTop);

        // Draw the background bitmap onto the canvas
        Canvas canvas = new Canvas(backgroundBitmap);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(autoResizeTextView.getBackgroundBitmap(), 0.0f, 0.0f, null);
        invalidate();
    }

    /**
     * Returns its second argument unchanged.
     */
    public static /* synthetic */ boolean nonNullFlag(CalloutView calloutView, boolean value) {
        return value;
    }

    /**
     * Pinch scaling happens about the raw position of the latest touch event, not the content
     * centre. It writes into the shared pivot array, which handle scaling and rotation also read.
     * getScaleFactor is the change since the previous scale event, so each call applies only the
     * increment.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            nonNullFlag(CalloutView.this, true);
            scaleFactor = detector.getScaleFactor();
            pivot[0] = touchDownPoint[0];
            pivot[1] = touchDownPoint[1];
            scaleFactor = detector.getScaleFactor();
            canvasMatrix.postScale(scaleFactor, scaleFactor, pivot[0], pivot[1]);
            return true;
        }
    }

    /**
     * The callback listen for events such as selection, deselection and
     * delete
     */
    public interface CalloutListener {
        public void onSelected(CalloutView callout);

        public void onDeselected(CalloutView callout);

        public void onDeleteRequested(CalloutView callout);

        /**
         * Receives false on each ACTION_MOVE and true on ACTION_UP.
         */
        void onMoveStateChanged(boolean isMoving);
    }

    public CalloutListener listener;

    public String selfId;

    public AutoResizeTextView autoResizeTextView;

    // scale factor of the pinch gesture
    public float scaleFactor;

    // Pivot point for scaling and rotation
    public float[] pivot;

    // The values of the matrix
    public float[] matrixValues;

    // The values of the matrix used for scaling
    public float[] scaleValues;

    // canvas paint values
    public Paint linePaint;
    // line paint when locked
    public Paint lockedLinePaint;
    // line orthogonal aligns
    public Paint orthogonalPaint;

    // canvas paint values
    public Paint handlePaint;

    // canvas paint values
    public Paint selectionPaint;


    // The current touch point
    public float[] touchDownPoint;


    /**
     * Used for the dp-to-pixel conversions of stroke widths and padding.
     */
    public Context context;
    // Resize and rotate buttons of the callout
    public int handleRadius;
    /**
     * All four icons are handleRadius pixels square after construction.
     */
    public Bitmap rotateHandleBitmap;
    public Bitmap moveHandleBitmap;
    public Bitmap deleteHandleBitmap;
    public Bitmap scaleHandleBitmap;

    // Detector for the pinch gestures
    public ScaleGestureDetector scaleDetector;

    // The id for the active pointer
    public int pointerId;
    /**
     * Index of pointerId in the latest event, looked up again on each drag step.
     */
    public int pointerIndex;

    // Booleans for making the callout interactive
    public boolean viewSelected;
    /**
     * Set on ACTION_DOWN from the inside-bounds test. MOVE checks scaling, then rotating, then
     * dragging, so a handle hit takes precedence over a drag.
     */
    public boolean dragging;
    public boolean rotating;
    public boolean scaling;
    public boolean nearTopRight;
    public boolean nearBottomLeft;
    /**
     * Inverse of canvasMatrix as of the last draw, and the identity before any draw.
     */
    public Matrix inverseMatrix;
    /**
     * Screen position of the dragging pointer at the previous event.
     */
    public float[] lastPointerPos;
    /**
     * The saved translation, scale and pivot are set by setCanvasRoot or setPosition. savedPivot
     * stays null until one of them runs.
     */
    public float savedTranslateX;
    public float savedTranslateY;
    public float savedScaleX;
    public float savedScaleY;
    public float[] savedPivot;
    /**
     * Negated touch angle around the pivot, in degrees, at the last applied rotation step.
     */
    public float rotationAngle;
    /**
     * Cached getScale value, refreshed in onDraw and during handle scaling, and used to size the
     * touch radius.
     */
    public float currentScale;
    /**
     * Screen point that the last handle-scale step was measured from.
     */
    public PointF lastTouch;
    public boolean snapped; // flag to indicate if it snapped to a right angle
    public int bgColor; // The background color
    public String fontName; // The font name of the text
    public boolean locked; // state of the view
    /**
     * offsetX and offsetY enlarge the content bitmap at its right and bottom, while offsetXRect
     * and offsetYRect pad bounds on every side.
     */
    public int offsetY; // for vertical alignment adjusment
    public int offsetX; // for horizontal alignment adjusment
    public int offsetXRect; // for horizontal alignment adjusment
    public int offsetYRect; // for vertical alignment adjusment
    /**
     * Null until captureContent succeeds; touches, rotate and the snapped guides all read it.
     */
    public Rect bounds; // the rect bounds of the view
    public int widthView; // The width of the view
    public int heightView; // The height of the view
    /**
     * True from the first touch event until ACTION_UP, and while it is true onDraw skips taking a
     * new snapshot.
     */
    public boolean isMoving; // state for moving of view
    public Path horizontalPath; // path for horizontal alignment adjusment
    public Path verticalPath; // path for vertical alignment adjusment
    public boolean hidden; // for hide or show function
}
