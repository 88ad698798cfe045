/*
 * Drives the sticker editor through Robolectric with native graphics. Each test writes a solid
 * 600x400 PNG into the cache directory, starts the activity with its file URI, and then works it
 * as a user would, through shop rows, tool buttons and touch gestures. Every helper keeps the same
 * order: act, idle the main looper so posted work settles, then assert on the activity's public
 * fields. Sticker positions are compared in container pixels by mapping each sticker rectangle's
 * centre through its matrix. One test runs a local HTTP server to serve one sticker download and
 * fail another.
 */
package com.velvoro.timer.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import adapter.StickerAdapter;
import download.StickerDownloader;
import model.StickerItem;
import page.ShopPageFragment;
import sticker.StickerView;
import sweet.camera.selfie.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest {
    /**
     * Opaque colour of the test photo. The save test reads it back exactly from a corner of the
     * saved picture, so the photo must stay one solid colour.
     */
    private static final int PHOTO = 0xFF4A90D9;

    /**
     * Returns a new ARGB_8888 bitmap filled with one colour; used for both the photo and the
     * served sticker image.
     */
    private static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * PNG is lossless, so the photo's pixels stay exact on disk. The file URI goes under "path"
     * with orientation 0, setup() takes the activity through its start-up lifecycle, and a final
     * idle lets posted loading finish before the caller asserts.
     */
    private static StickerActivity open() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(png)) {
            solid(600, 400, PHOTO).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class)
                .putExtra("path", Uri.fromFile(png).toString()).putExtra("orientation", 0);
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs tasks posted to the main looper for up to one second of looper time. Every action is
     * followed by this call so that layout and click work has run before assertions read state.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Waits for work on another thread (the sticker download) to reach the main looper. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Sleeps 10 ms and idles between checks, and stops after 10 seconds of wall time without
        // failing, so callers assert the condition themselves afterwards.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * performClick returns false when the view has no click listener, so a miswired button fails
     * the test here.
     */
    private static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /**
     * Switches the shop pager without animation and idles so the page fragment and its list lay
     * out. The lookup returns null when that position is not laid out, which the download test
     * relies on.
     */
    private static RecyclerView.ViewHolder row(StickerActivity activity, int page, int position) {
        activity.shopFragment.viewPager.setCurrentItem(page, false);
        idle();
        ShopPageFragment fragment = (ShopPageFragment) activity.shopFragment.pagerAdapter.getFragment(page);
        return fragment.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Maps the centre of the sticker's own rectangle through its matrix into container
     * coordinates; for example, a sticker dragged by 40,30 returns a point 40,30 from the old one.
     */
    private static float[] center(StickerView sticker) {
        float[] c = {sticker.stickerRect.centerX(), sticker.stickerRect.centerY()};
        sticker.getStickerMatrix().mapPoints(c);
        return c;
    }

    /**
     * Sends a down, four evenly spaced moves and an up 50 ms after the down. From (0,0) to (40,30)
     * the moves land at (10,7.5), (20,15), (30,22.5) and (40,30).
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /**
     * Adds the first sticker of the first shop page and opens the colour panel, then its picker.
     * That sticker stays active, so picker touches change its colour.
     */
    private static StickerActivity openPicker() throws Exception {
        StickerActivity activity = open();
        click(row(activity, 0, 0).itemView);
        click(activity.llColor);
        click(activity.btnPicker);
        return activity;
    }

    /**
     * Sends only a down event with no release, so a picker view is tested on its first touch
     * alone.
     */
    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
    }

    /**
     * The screen qualifier fixes the layout size, so the brightness bar has a known width.
     * Touching its middle must leave the picked colour's alpha above 100.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void strengthBarHalfWayKeepsTheColourVisible() throws Exception {
        StickerActivity activity = openPicker();
        View bar = activity.findViewById(R.id.colorBrightness);
        touch(bar, bar.getWidth() / 2f, bar.getHeight() / 2f);
        int color = activity.activeSticker.stickerColor;
        assertTrue(Integer.toHexString(color), Color.alpha(color) > 100);
    }

    @Test
    public void squarePicksTheColourItShows() throws Exception {
        // Draws the colour square to a bitmap and reads the pixel at half width and three quarters
        // height. It then touches the same spot and requires the sticker's colour to match that
        // drawn pixel.
        StickerActivity activity = openPicker();
        View square = activity.findViewById(R.id.colorSVRect);
        Bitmap shown = Bitmap.createBitmap(square.getWidth(), square.getHeight(), Bitmap.Config.ARGB_8888);
        square.draw(new Canvas(shown));
        int x = square.getWidth() / 2, y = square.getHeight() * 3 / 4;
        int pixel = shown.getPixel(x, y);
        touch(square, x, y);
        int picked = activity.activeSticker.stickerColor;
        // Shifts 0, 8 and 16 pick blue, green and red from the ARGB int, each allowed to differ by
        // 12; alpha at shift 24 is not compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(pixel) + " " + Integer.toHexString(picked),
                    (pixel >> shift) & 0xFF, (picked >> shift) & 0xFF, 12);
        }
    }

    @Test
    public void failedLoadLeavesTheOtherStickersAlone() throws Exception {
        // Drags the first sticker by 40,30 and checks that it followed, then asks the activity to
        // load an asset the test expects to fail. The container must still hold only that one
        // sticker, at its moved position within half a pixel.
        StickerActivity activity = open();
        click(row(activity, 0, 0).itemView);
        StickerView sticker = activity.activeSticker;
        float[] c = center(sticker);
        drag(activity.stickerContainer, c[0], c[1], c[0] + 40, c[1] + 30);
        float[] moved = center(sticker);
        assertEquals(c[0] + 40, moved[0], 1f);
        activity.loadSticker(StickerItem.asset("stickers/missing.png"), 0);
        idle();
        assertEquals(1, activity.stickerContainer.getChildCount());
        assertEquals(moved[0], center(sticker)[0], 0.5f);
        assertEquals(moved[1], center(sticker)[1], 0.5f);
    }

    @Test
    public void addsStickerEditsItAndSavesThePicture() throws Exception {
        // On the rotate panel, one horizontal flip and one right-rotate click must give flipX 1
        // and rotation 270. An opacity bar value of 200 must be kept after pressing done.
        StickerActivity activity = open();
        click(row(activity, 0, 0).itemView);
        StickerView sticker = activity.activeSticker;
        assertNotNull(sticker);
        assertEquals(View.VISIBLE, activity.llOptionMenu.getVisibility());

        click(activity.llRotate);
        click(activity.buttonHorizontal);
        click(activity.buttonRotateRight);
        click(activity.doneRotate);
        assertEquals(1, sticker.flipX);
        assertEquals(270, sticker.rotation);
        click(activity.llTransparent);
        activity.skbStickerOpacity.setProgress(200);
        click(activity.doneTransparent);
        assertEquals(200, activity.stickerOpacity);

        // Runs async tasks on the calling thread, so the save finishes inside the click and the
        // result is set before the assertions read it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(activity.buttonDone);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri uri = shadowOf(activity).getResultIntent().getData();
        Bitmap saved = BitmapFactory.decodeFile(uri.getPath());
        assertNotNull(saved);
        // Pixel (2,2) lies outside the sticker and must equal the photo colour exactly.
        assertEquals(PHOTO, saved.getPixel(2, 2));
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // the red sticker at opacity 200 over the blue photo
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 170 && Color.blue(middle) < 120);
    }

    @Test
    public void downloadsStickerThenLoadsIt() throws Exception {
        // Serves a 64x64 yellow PNG from a server bound to port 0 on loopback, so the system picks
        // a free port.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        solid(64, 64, Color.YELLOW).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stickers/orange_star.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        // the second sticker's download hangs until the test lets it fail
        CountDownLatch fail = new CountDownLatch(1);
        // This handler waits on the latch for up to 10 seconds, then answers 404 with a length of
        // -1, which sends no body.
        server.createContext("/stickers/pink_heart.png", exchange -> {
            try {
                fail.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        // Stores the server's base URL with commit, so the value is written before the activity
        // starts and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putString("sticker_download_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/stickers/").commit();
        try {
            StickerActivity activity = open();
            // First item of the third shop page. The first click starts its download; the second
            // click, after the download ends, adds it as a sticker.
            StickerItem item = activity.shopFragment.pages.get(2).get(0);
            click(row(activity, 2, 0).itemView);
            until(() -> !item.isDownloading);
            assertFalse(item.isDownloading);
            assertEquals(StickerItem.TYPE_DOWNLOADED, item.localType);
            assertTrue(StickerDownloader.stickerFile(activity, item.fileName).isFile());
            click(row(activity, 2, 0).itemView);
            assertEquals(1, activity.stickerContainer.getChildCount());
            // Centre pixel (32,32) of the added sticker's bitmap must be the served yellow,
            // proving the downloaded file was used.
            assertEquals(Color.YELLOW, activity.activeSticker.getSavedStickerBitmap().getPixel(32, 32));

            // the server has no second sticker, and its row is scrolled out of view when the
            // download fails: the toast shows and the row gets its download button back
            StickerItem missing = activity.shopFragment.pages.get(2).get(1);
            ShopPageFragment page = (ShopPageFragment) activity.shopFragment.pagerAdapter.getFragment(2);
            // Pads the adapter with 100 copies of the first item, so the list is long enough to
            // scroll row 1 off screen.
            List<StickerItem> many = new ArrayList<>(page.adapter.items);
            for (int i = 0; i < 100; i++) many.add(many.get(0));
            page.adapter.items = many;
            page.adapter.notifyDataSetChanged();
            // Starts the second download, which blocks on the latch. The list is then scrolled to
            // its end, so row 1 has no view holder when the failure arrives.
            click(row(activity, 2, 1).itemView);
            page.recyclerView.scrollToPosition(many.size() - 1);
            idle();
            assertNull(page.recyclerView.findViewHolderForAdapterPosition(1));
            // Releases the handler, so the download fails with 404 while its row is detached.
            fail.countDown();
            until(() -> !missing.isDownloading);
            assertEquals(activity.getString(R.string.cannot_download), ShadowToast.getTextOfLatestToast());
            page.recyclerView.scrollToPosition(0);
            // After scrolling back, the freshly bound holder for row 1 must show the download
            // button, and the item must be marked remote again.
            StickerAdapter.ViewHolder holder = (StickerAdapter.ViewHolder) row(activity, 2, 1);
            assertEquals(View.VISIBLE, holder.downloadButton.getVisibility());
            assertEquals(StickerItem.LOCATION_REMOTE, missing.location);
        } finally {
            // stop(0) closes the server at once, and the finally block frees the port even when an
            // assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void eraserUndoRedoAndDoneKeepTheErasedBitmap() throws Exception {
        // Uses the second sticker of the first page; the pixel checks at the end depend on its
        // image.
        StickerActivity activity = open();
        click(row(activity, 0, 1).itemView);
        StickerView sticker = activity.activeSticker;
        click(activity.llEraser);
        assertNotNull(activity.eraserView);
        float[] c = center(sticker);
        // Two short horizontal strokes, one through the centre and one 20 pixels above, must give
        // two undo entries.
        drag(activity.eraserView, c[0] - 5, c[1], c[0] + 5, c[1]);
        drag(activity.eraserView, c[0] - 5, c[1] - 20, c[0] + 5, c[1] - 20);
        assertEquals(2, activity.eraserView.undoBitmaps.size());

        click(activity.buttonUndo);
        assertEquals(1, activity.eraserView.undoBitmaps.size());
        assertEquals(View.VISIBLE, activity.buttonRedo.getVisibility());
        click(activity.buttonRedo);
        assertEquals(2, activity.eraserView.undoBitmaps.size());
        assertEquals(View.INVISIBLE, activity.buttonRedo.getVisibility());
        click(activity.buttonUndo);
        // a new stroke after an undo cuts the history back
        drag(activity.eraserView, c[0] + 20, c[1] + 20, c[0] + 25, c[1] + 20);
        assertEquals(2, activity.eraserView.redoBitmaps.size());
        assertEquals(View.INVISIBLE, activity.buttonRedo.getVisibility());

        // Closing the eraser must drop the eraser view and restore full paint alpha. The saved
        // bitmap must be transparent at (64,64) and opaque at (20,110).
        click(activity.doneEraser);
        assertNull(activity.eraserView);
        assertEquals(255, sticker.stickerPaint.getAlpha());
        Bitmap erased = sticker.getSavedStickerBitmap();
        assertEquals(0, Color.alpha(erased.getPixel(64, 64)));
        assertEquals(255, Color.alpha(erased.getPixel(20, 110)));
    }

    @Test
    public void opacityBackAndPanRules() throws Exception {
        // Uses the first sticker of the second shop page.
        StickerActivity activity = open();
        click(row(activity, 1, 0).itemView);
        StickerView sticker = activity.activeSticker;
        assertNotNull(sticker);

        // Setting the bar to 100 and then to 20 must leave the paint alpha at 100, so the lower
        // value is not applied to the paint.
        activity.skbStickerOpacity.setProgress(100);
        activity.skbStickerOpacity.setProgress(20);
        assertEquals(100, sticker.stickerPaint.getAlpha());

        // a long press duplicates the sticker; a panned photo carries both along
        float[] before = center(sticker);
        // A down and an up at the same point, 1000 ms apart with an idle between them, count as a
        // long press. Afterwards the container must hold two stickers, with the copy at index 1.
        long t = SystemClock.uptimeMillis();
        activity.stickerContainer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, before[0], before[1], 0));
        idle();
        activity.stickerContainer.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, before[0], before[1], 0));
        assertEquals(2, activity.stickerContainer.getChildCount());
        StickerView copy = (StickerView) activity.stickerContainer.getChildAt(1);
        float[] copyBefore = center(copy);
        PointF photo = new PointF(activity.editorView.getCenterOfImage().x, activity.editorView.getCenterOfImage().y);
        // Drags the photo from (100,300) to (160,340). The image centre must move more than 20
        // right and 10 down, and both stickers must shift by that same offset within half a pixel.
        drag(activity.editorView, 100, 300, 160, 340);
        float dx = activity.editorView.getCenterOfImage().x - photo.x;
        float dy = activity.editorView.getCenterOfImage().y - photo.y;
        assertTrue(dx > 20 && dy > 10);
        for (float[][] moved : new float[][][]{{before, center(sticker)}, {copyBefore, center(copy)}}) {
            assertEquals(dx, moved[1][0] - moved[0][0], 0.5f);
            assertEquals(dy, moved[1][1] - moved[0][1], 0.5f);
        }

        // back: first the shop panel, then an open tool panel, and only then the question
        activity.onBackPressed();
        idle();
        // The first back press only slides the bottom sticker panel to its hidden offset.
        assertEquals(activity.hiddenOffset, activity.layoutBottomSticker.getTranslationY(), 0.5f);
        click(activity.llRotate);
        activity.onBackPressed();
        idle();
        assertEquals(View.INVISIBLE, activity.llOptionRotate.getVisibility());
        // Closing the rotate panel with back must not yet ask anything.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onBackPressed();
        // The third back press shows a dialog and leaves the activity running until the user
        // answers.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
