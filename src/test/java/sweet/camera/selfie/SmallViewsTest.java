/*
 * Robolectric tests, with native graphics, for small custom views. Each view is built directly
 * with the application context and a null or built attribute set, sized by hand, and driven by
 * synthetic touches or draw calls. Colour views report through a listener that keeps a copy of the
 * last HSV array pushed; index 3 carries the brightness bar position, and indexes 1 and 2 carry
 * saturation and value. The anyshape tests clear the shared path cache first, so the first view
 * traces the mask and later views reuse that path.
 */
package sweet.camera.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.teltalix.anyshape.AnyshapeImageView;
import colorpicker.ColorListener;
import com.velvoro.globals.builder.MyPreference;
import com.velvoro.globals.db.SwapButton;
import com.velvoro.pack.view.invoke.ColorBrightnessView;
import com.velvoro.timer.auth.gallery.ColorSVRectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import shape.PathManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallViewsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Keeps the last colour a view pushed. */
    private static class LastColor implements ColorListener {
        /**
         * Null until the first push.
         */
        float[] hsv;

        /**
         * Copies the array, so later changes to the caller's array do not alter the stored value.
         */
        @Override public void setColor(float[] hsv) { this.hsv = hsv.clone(); }

        @Override public void addListener(ColorListener listener) { }
    }

    /**
     * A 50 ms tap: a down, then an up at the same point.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void swapButtonClicksOncePerTap() {
        // Lays the button out at 200x80 and taps inside it; exactly one click must be counted.
        SwapButton button = new SwapButton(app, null);
        button.layout(0, 0, 200, 80);
        int[] clicks = {0};
        button.setOnClickListener(v -> clicks[0]++);
        touch(button, 50, 40);
        assertEquals(1, clicks[0]);
    }

    @Test
    public void myPreferenceStylesNestedTextViewsOfItsRow() {
        MyPreference preference = new MyPreference(app, null);
        preference.setTitle("Grid");
        preference.setSummary("Shows a grid");
        // Builds the row with a FrameLayout parent. Title and summary must sit inside a nested
        // parent rather than directly in the row, and use the settings font size and the main text
        // colour.
        View row = preference.getView(null, new FrameLayout(app));
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.setting_min_height), row.getMinimumHeight());
        float size = app.getResources().getDimension(R.dimen.setting_title_font_size);
        for (int id : new int[] {android.R.id.title, android.R.id.summary}) {
            TextView text = row.findViewById(id);
            assertNotSame(row, text.getParent());
            assertEquals(size, text.getTextSize(), 0.01f);
            assertEquals(app.getColor(R.color.main_text), text.getCurrentTextColor());
        }
    }

    @Test
    public void brightnessTouchPushesValueClampedToTrack() {
        ColorBrightnessView view = new ColorBrightnessView(app, null);
        view.layout(0, 0, 400, 100);
        LastColor listener = new LastColor();
        view.addListener(listener);
        // The track runs from padding to width minus padding. With width 400, x = padding + (400 −
        // 2·padding)/4 is a quarter of the track, giving 0.25. x = 399 lies past the track's end
        // and is clamped to 1.
        float padding = view.padding;
        touch(view, padding + (400 - 2 * padding) / 4, 50);
        assertEquals(0.25f, listener.hsv[3], 0.001f);
        touch(view, 399, 50);
        assertEquals(1f, listener.hsv[3], 0.001f);
    }

    @Test
    public void svRectTouchPushesSaturationAndValue() {
        ColorSVRectView view = new ColorSVRectView(app, null);
        // Measured exactly 200 wide and 50 high, the view must still report a height of 200,
        // staying square.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        assertEquals(200, view.getMeasuredHeight());
        view.layout(0, 0, 200, 200);
        LastColor listener = new LastColor();
        view.addListener(listener);
        // A touch at half the inner width and a quarter of the inner height gives saturation 0.5
        // and value 0.75, so value falls from top to bottom.
        float inner = 200 - 2 * view.padding;
        touch(view, view.padding + inner / 2, view.padding + inner / 4);
        assertEquals(0.5f, listener.hsv[1], 0.001f);
        assertEquals(0.75f, listener.hsv[2], 0.001f);
    }

    @Test
    public void svRectSetColorWithNewHueRebuildsSquare() {
        ColorSVRectView view = new ColorSVRectView(app, null);
        view.layout(0, 0, 200, 200);
        // With the default hue, the top right pixel is full red. After setColor with hue 240 it
        // must be full blue, with red within 10 of 0.
        int topRight = view.hueBitmap.getPixel(view.hueBitmap.getWidth() - 1, 0);
        assertEquals(255, Color.red(topRight));
        view.setColor(new float[] {240f, 1f, 1f, 1f});
        topRight = view.hueBitmap.getPixel(view.hueBitmap.getWidth() - 1, 0);
        assertEquals(255, Color.blue(topRight));
        assertEquals(0f, Color.red(topRight), 10f);
    }

    @Test
    public void anyshapeDrawsOnlyInsideTracedShapeAndSharesPath() {
        // With the cache cleared, building one view must store the circle mask's path under its
        // resource id.
        PathManager.getInstance().cache.clear();
        AnyshapeImageView first = shapedView(64);
        assertNotNull(PathManager.getInstance().cache.get(R.drawable.anyshape_circle));

        Bitmap out = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        first.draw(new Canvas(out));
        // The centre and a point 4 pixels in from the left edge on the middle row lie inside the
        // circle. The corner points (3,3) and (60,60) lie outside and must stay fully transparent.
        assertEquals(Color.RED, out.getPixel(32, 32));
        assertEquals(Color.RED, out.getPixel(4, 32));
        assertEquals(0, out.getPixel(3, 3));
        assertEquals(0, out.getPixel(60, 60));

        AnyshapeImageView second = shapedView(64);
        // The second view must reuse the cached path object rather than trace the mask again.
        assertSame(first.shapePath, second.shapePath);

        // a drawable that is no bitmap fills the shape too
        second.setImageDrawable(new ColorDrawable(Color.BLUE));
        out.eraseColor(0);
        second.draw(new Canvas(out));
        assertEquals(Color.BLUE, out.getPixel(32, 32));
        assertEquals(0, out.getPixel(3, 3));
    }

    @Test
    public void anyshapeFillsShapeWithoutGapsInViewTwiceMaskSize() {
        PathManager.getInstance().cache.clear();
        Bitmap out = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        // Every pixel down the centre column, from row 32 to row 223, must be red, so the traced
        // shape has no horizontal gaps at this size.
        shapedView(256).draw(new Canvas(out));
        for (int y = 32; y < 224; y++) {
            assertEquals("row " + y, Color.RED, out.getPixel(128, y));
        }
    }

    private AnyshapeImageView shapedView(int size) {
        AnyshapeImageView view = new AnyshapeImageView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.anyshapeMask, "@drawable/anyshape_circle").build());
        // The 8x8 red image is smaller than the view, so it is drawn scaled up to fill the shape.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        view.setImageDrawable(new BitmapDrawable(app.getResources(), red));
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        return view;
    }
}
