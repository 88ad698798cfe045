/*
 * Draws an image clipped to the opaque pixels of a mask image given in layout attributes, or fills
 * that shape with a solid color when no image is set. onMeasure decodes the mask and traces each
 * row's opaque runs into a path, or takes it from the PathManager cache. onSizeChanged then scales
 * that path from mask pixels to view pixels. onDraw strokes the scaled path with a shader over the
 * image. Until a mask path exists, the view draws as a plain ImageView.
 */
package cn.teltalix.anyshape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import sweet.camera.selfie.R;

import shape.PathInfo;
import shape.PathManager;

public class AnyshapeImageView extends ImageView {

    /**
     * Mask drawable resource id; 0 means no mask, and onMeasure then builds no path.
     */
    public int shapeResId;
    /**
     * Traced mask outline in mask-bitmap pixels; the same object can sit in the shared cache, so
     * it is only read, never transformed in place.
     */
    public Path shapePath = null;
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Size of the decoded (sampled) mask, which is the coordinate space of shapePath.
     */
    public int bitmapWidth = 0;
    public int bitmapHeight = 0;
    /**
     * shapePath scaled to the view's size; stays empty until onSizeChanged runs with a path
     * present.
     */
    public Path scaledPath = new Path();
    public Paint paint = new Paint();
    /**
     * Solid fill used only when the view has no drawable; stays 0 unless the attribute or
     * setBackColor sets it.
     */
    public int backColor;
    public Context context;

    public AnyshapeImageView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        this.context = context;
        shapeResId = 0;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attributeSet,
                R.styleable.AnyshapeImageView,
                0, 0
        );
        // Only attributes actually set in XML are listed, so unset ones keep their defaults.
        int indexCount = typedArray.getIndexCount();

        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.AnyshapeImageView_anyshapeMask) {
                shapeResId = typedArray.getResourceId(attr, 0);
            } else if (attr == R.styleable.AnyshapeImageView_anyshapeBackColor) {
                backColor = typedArray.getColor(attr, 0);
            }
        }

        typedArray.recycle();
    }

    /**
     * postInvalidate can be called from any thread; the color only shows while no drawable is set.
     */
    public void setBackColor(final int backColor) {
        this.backColor = backColor;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (shapePath == null) {
            super.onDraw(canvas);
            return;
        }

        // Before onSizeChanged has run there is no scaled path to draw, so nothing is drawn.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        paint.reset();
        // The path is made of one horizontal segment per opaque run per row, so stroking it as
        // wide as the rows are apart fills the shape. Anti-aliased edges would half-cover the
        // rows where they meet and leave seams.
        paint.setStyle(Paint.Style.STROKE);
        // Each row becomes one view-space stroke; e.g. a 300 px tall view over a 100-row mask
        // gives ceil(3.0) = 3 px.
        paint.setStrokeWidth((float) Math.ceil((float) viewHeight / bitmapHeight));
        paint.setAntiAlias(false);

        Drawable drawable = getDrawable();
        if (drawable != null) {
            Bitmap bitmap;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // Any other drawable is first drawn into a bitmap of the view's size.
                Rect bounds = drawable.copyBounds();
                bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, viewWidth, viewHeight);
                drawable.draw(new Canvas(bitmap));
                // Restoring the old bounds leaves the drawable laid out as before.
                drawable.setBounds(bounds);
            }
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix scaleMatrix = new Matrix();
            // Stretches the whole image over the view, e.g. a 600x400 bitmap in a 300x200 view
            // scales by 0.5 on both axes.
            scaleMatrix.setScale((float) viewWidth * 1.0f / bitmap.getWidth(), (float) viewHeight * 1.0f / bitmap.getHeight());
            bitmapShader.setLocalMatrix(scaleMatrix);
            paint.setShader(bitmapShader);
        } else {
            paint.setColor(backColor);
        }

        canvas.drawPath(scaledPath, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        if (measuredWidth == 0 || measuredHeight == 0) {
            return;
        }

        if (shapeResId <= 0) {
            return;
        }

        // Masks are traced once per resource id and then shared by every view that uses the same
        // id.
        PathInfo bitmapInfo = PathManager.getInstance().cache.get(shapeResId);
        if (bitmapInfo != null) {
            shapePath = bitmapInfo.path;
            bitmapWidth = bitmapInfo.width;
            bitmapHeight = bitmapInfo.height;
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), shapeResId, options);
        float opWidth = options.outWidth * 1.0f;
        float opHeight = options.outHeight;
        // Integer ratios of mask to view size; e.g. a 1000x800 mask in a 300x300 view gives 3 and
        // 2, so the larger, 3, is used, and a mask smaller than the view gives 0, which becomes 1
        // below.
        int wNum = (int) (opWidth / measuredWidth);
        int hNum = (int) (opHeight / measuredHeight);
        if (wNum > hNum) {
            options.inSampleSize = wNum;
        } else {
            options.inSampleSize = hNum;
        }
        options.inSampleSize = (options.inSampleSize != 0) ? options.inSampleSize : 1;
        options.inJustDecodeBounds = false;

        Bitmap result = BitmapFactory.decodeResource(context.getResources(), shapeResId, options);
        // A shape the bitmap decoder can't read, such as a vector, leaves the view plain.
        if (result == null) {
            return;
        }

        // Trace the opaque pixel runs of each row into the shape path
        Path path = new Path();
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width];
        for (int h = 0; h < height; h++) {
            // Reset per row so a run never carries over into the next row.
            int lastAlpha = 0;
            result.getPixels(pixels, 0, width, 0, h, width, 1);
            for (int w = 0; w < width; w++) {
                int pixel = pixels[w];
                int alpha = Color.alpha(pixel);
                if (alpha != 0 && lastAlpha == 0) {
                    path.moveTo(w, h);
                } else if (alpha == 0 && lastAlpha != 0) {
                    // The run ended on the previous pixel, so the segment stops there.
                    path.lineTo(w - 1, h);
                } else if (alpha != 0){
                    // A run that reaches the right edge has no transparent pixel to close it, so
                    // it is closed at the last column.
                    if (w == width - 1) {
                        path.lineTo(w, h);
                    }
                }
                lastAlpha = alpha;
            }
        }

        shapePath = path;
        bitmapWidth = result.getWidth();
        bitmapHeight = result.getHeight();

        PathInfo newBitmapInfo = new PathInfo();
        newBitmapInfo.height = bitmapHeight;
        newBitmapInfo.width = bitmapWidth;
        newBitmapInfo.path = shapePath;
        PathManager.getInstance().cache.put(shapeResId, newBitmapInfo);
        // Only the path is kept, so the decoded pixels are no longer needed.
        result.recycle();
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

        // Runs after measuring, so a path built in onMeasure is already set when it is scaled
        // here.
        viewHeight = getHeight();
        viewWidth = getWidth();

        if (shapePath != null) {
            Matrix transformMatrix = new Matrix();
            // Maps mask pixels onto the view, e.g. a 100x100 mask in a 300x200 view scales by 3
            // and 2.
            transformMatrix.setScale((float) viewWidth * 1.0f / bitmapWidth, (float) viewHeight * 1.0f / bitmapHeight);
            shapePath.transform(transformMatrix, scaledPath);
        }
    }
}
