/*
 * Exercises the cut-out flow under Robolectric. The editor's cut button starts FreeCropActivity
 * with the photo's URI, and an outline drawn on its crop view is cut out after a delay. The cut
 * reaches EraseActivity through the static EraseActivity.croppedBitmap, and the erased result
 * comes back through EraseActivity.resultBitmap to become the editor's photo. Helpers write plain
 * or striped PNG photos to the cache directory, start crop screens and send touch sequences.
 * Further tests cover reset and rotate, layout fitting, missing photos, a cancelled outline,
 * cropToContent bounds and the editor's blur mode. Static fields on EraseActivity and
 * FreeCropView.points carry state between activities, so tests set them where they depend on them.
 */
package com.velvezo.sixpack.abs.photoeditor.activities;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.velvezo.sixpack.abs.photoeditor.R;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import unnamed.AppData;
import unnamed.FreeCropView;

@RunWith(RobolectricTestRunner.class)
public class CutOutTest {

    /** A PNG photo: blue, with black vertical stripes 8px wide every 16px if asked, and a red 16px square top left. */
    static File png(int w, int h, boolean stripes) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        // The default Paint is black, so each pass fills x..x+8 with black; a 300-wide photo gets
        // stripes starting at 0, 16, and so on up to 288.
        for (int x = 0; stripes && x < w; x += 16) c.drawRect(x, 0, x + 8, h, p);
        p.setColor(Color.RED);
        // Drawn after the stripes, so the corner square stays pure red.
        c.drawRect(0, 0, 16, 16, p);
        // nanoTime keeps each call's file name distinct in the cache directory.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + System.nanoTime() + ".png");
        // PNG is lossless, so colours read back exactly; the quality argument does not apply to
        // it.
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        return f;
    }

    static FreeCropActivity crop(Intent intent) {
        // Idling the main looper after setup lets work the screen posts while loading run before
        // the caller looks.
        FreeCropActivity crop = Robolectric.buildActivity(FreeCropActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return crop;
    }

    /** FreeCropActivity on the file, with the intent the editor's Cut builds. */
    static FreeCropActivity crop(File f) {
        // uri_img carries the file URI as a string, the form the first test checks on the editor's
        // own intent.
        return crop(new Intent(RuntimeEnvironment.getApplication(), FreeCropActivity.class).putExtra("uri_img", Uri.fromFile(f).toString()));
    }

    /** Down at the first x,y, moves, up at the last. */
    static void drag(View v, float... xy) {
        // n counts x,y pairs, and a trailing odd value is ignored. With a single pair only
        // ACTION_DOWN is sent, with no ACTION_UP. Event times run 0, 1, 2 ms.
        for (int i = 0, n = xy.length / 2; i < n; i++) {
            MotionEvent e = MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : i == n - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xy[2 * i], xy[2 * i + 1], 0);
            v.dispatchTouchEvent(e);
            // Returns the event to MotionEvent's pool once it has been dispatched.
            e.recycle();
        }
    }

    static Bitmap shown(ImageView v) {
        // Throws ClassCastException if the view shows anything other than a bitmap drawable.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void cutOutlineEraseAndReturnMakesTheCutThePhoto() throws Exception {
        EditActivity editor = TestPhotos.editor(png(300, 400, false));
        editor.findViewById(R.id.iccut).performClick();
        IntentForResult cut = shadowOf(editor).getNextStartedActivityForResult();
        // The editor asks for the crop result under request code 1023.
        assertEquals(1023, cut.requestCode);
        // The crop screen receives the editor's photo URI, taken from the intent's data, under
        // uri_img.
        assertEquals(editor.getIntent().getData().toString(), cut.intent.getStringExtra("uri_img"));
        FreeCropActivity crop = crop(cut.intent);
        // The crop view must be the container's last child, so it draws over the image and takes
        // the drags.
        assertSame(crop.cropView, crop.cropContainer.getChildAt(crop.cropContainer.getChildCount() - 1));
        // a 110x140 outline inside the 300x400 image
        drag(crop.cropView, 90, 100, 150, 100, 200, 100, 200, 240, 150, 240, 90, 240, 90, 170);
        // Nothing starts straight from Done; the erase screen opens only after the main looper is
        // advanced below.
        crop.findViewById(R.id.done).performClick();
        assertNull(shadowOf(crop).getNextStartedActivityForResult());
        // Advancing the main looper by 100 ms lets the delayed hand-off to the erase screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        IntentForResult toErase = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(EraseActivity.class.getName(), toErase.intent.getComponent().getClassName());
        // The erase screen is started for result under code 1025.
        assertEquals(1025, toErase.requestCode);
        // The cut travels in the static croppedBitmap, not in the intent.
        Bitmap cutOut = EraseActivity.croppedBitmap;
        int w = cutOut.getWidth(), h = cutOut.getHeight();
        // the outline's bounds plus its soft edge
        assertTrue(w + "x" + h, w > 110 && w < 110 + 160 && h > 140 && h < 140 + 160);
        // The outline's centre is fully kept (alpha above 240), while the four corners, outside
        // the outline, fade below 16.
        assertTrue(Color.alpha(cutOut.getPixel(w / 2, h / 2)) > 240);
        for (int[] corner : new int[][] {{0, 0}, {w - 1, 0}, {0, h - 1}, {w - 1, h - 1}}) assertTrue(Color.alpha(cutOut.getPixel(corner[0], corner[1])) < 16);
        // Each visible pixel (alpha above 32) must be the photo's blue. The red square at 0..16
        // lies far left of the outline's x of 90, so no red may appear.
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            int p = cutOut.getPixel(x, y);
            if (Color.alpha(p) > 32) assertTrue(x + "," + y + " " + Integer.toHexString(p), Color.blue(p) > 200 && Color.red(p) < 50);
        }

        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class, toErase.intent).setup().get();
        ShadowLooper.idleMainLooper();
        ImageView iv = erase.findViewById(R.id.iv_erase);
        // A horizontal line through the middle, from a quarter to three quarters of the cut's
        // width, in bitmap pixels. mapPoints carries it through the image matrix into view
        // coordinates, so the drag lands on those pixels.
        float[] line = {w / 4f, h / 2f, w / 2f, h / 2f, 3 * w / 4f, h / 2f};
        iv.getImageMatrix().mapPoints(line);
        drag(iv, line);
        // Done finishes with RESULT_OK and leaves the erased bitmap in the static resultBitmap.
        erase.findViewById(R.id.iv_done).performClick();
        assertTrue(erase.isFinishing());
        assertEquals(RESULT_OK, shadowOf(erase).getResultCode());
        Bitmap result = EraseActivity.resultBitmap;
        // Pixels on the stroke are fully cleared, while the pixel 40 below the centre is
        // unchanged. The w/3 pixel was opaque before the stroke, so its clearing comes from the
        // drag.
        assertEquals(0, Color.alpha(result.getPixel(w / 2, h / 2)));
        assertEquals(0, Color.alpha(result.getPixel(w / 3, h / 2)));
        assertEquals(cutOut.getPixel(w / 2, h / 2 + 40), result.getPixel(w / 2, h / 2 + 40));
        assertTrue(Color.alpha(cutOut.getPixel(w / 3, h / 2)) > 200);

        // The crop screen receives the erase result and finishes with RESULT_OK in turn.
        shadowOf(crop).receiveResult(toErase.intent, shadowOf(erase).getResultCode(), shadowOf(erase).getResultIntent());
        assertTrue(crop.isFinishing());
        assertEquals(RESULT_OK, shadowOf(crop).getResultCode());
        // The editor receives null data, so its photo must come from EraseActivity.resultBitmap;
        // assertSame checks that it is that very object.
        shadowOf(editor).receiveResult(cut.intent, shadowOf(crop).getResultCode(), null);
        assertSame(result, shown(editor.findViewById(R.id.ivphoto1)));
    }

    @Test
    public void resetClearsTheOutlineAndRotateTurnsTheImageAQuarterEachTap() throws Exception {
        FreeCropActivity crop = crop(png(300, 200, false));
        FreeCropView first = crop.cropView;
        // Three touch events (down, move, up) leave four points in the static FreeCropView.points.
        drag(first, 50, 50, 150, 50, 150, 150);
        assertEquals(4, FreeCropView.points.size());
        // Reset empties the points and puts a new crop view in as the container's only child.
        crop.findViewById(R.id.reset).performClick();
        assertTrue(FreeCropView.points.isEmpty());
        assertNotSame(first, crop.cropView);
        assertEquals(1, crop.cropContainer.getChildCount());
        assertSame(crop.cropView, crop.cropContainer.getChildAt(0));

        // A 300x200 image turns to 200x300. The red corner near (5, 5) moves to (194, 5), since a
        // clockwise quarter turn maps (x, y) to (199 - y, x).
        crop.findViewById(R.id.rotate).performClick();
        assertEquals(200, crop.image.getWidth());
        assertEquals(300, crop.image.getHeight());
        assertEquals(Color.RED, crop.image.getPixel(199 - 5, 5));
        // The crop view draws the rotated image object itself, and the container narrows to the
        // new 200-pixel width with no extra children.
        assertSame(crop.image, crop.cropView.bitmap);
        assertEquals(200, crop.cropContainer.getLayoutParams().width);
        assertEquals(1, crop.cropContainer.getChildCount());
        // A second tap completes a half turn: in the 200x300 image, (194, 5) maps to (299 - 5,
        // 194), which is (294, 194).
        crop.findViewById(R.id.rotate).performClick();
        assertEquals(300, crop.image.getWidth());
        assertEquals(Color.RED, crop.image.getPixel(299 - 5, 199 - 5));
    }

    /** The view's rectangle in window coordinates. */
    static Rect onScreen(View v) {
        // getLocationInWindow fills at with the view's left and top in the window.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    @Test
    public void aPortraitPhotoLiesWhollyBetweenTheBarsBeforeAndAfterRotate() throws Exception {
        FreeCropActivity crop = crop(png(600, 800, false));
        // The root of the activity's own layout, the first child of the content frame; its other
        // children are the bars the picture must avoid.
        ViewGroup screen = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        for (int turn = 0; turn < 2; turn++) {
            Rect picture = onScreen(crop.cropContainer);
            // The container is exactly as tall as the image in pixels, and it must lie inside the
            // screen root.
            assertEquals(crop.image.getHeight(), picture.height());
            assertTrue(picture.toShortString(), onScreen(screen).contains(picture));
            for (int i = 0; i < screen.getChildCount(); i++) {
                View bar = screen.getChildAt(i);
                // The container's parent is skipped because it holds the picture; hidden views are
                // skipped as well.
                if (bar.getVisibility() == View.VISIBLE && bar != crop.cropContainer.getParent()) {
                    assertFalse(picture.toShortString(), Rect.intersects(picture, onScreen(bar)));
                }
            }
            crop.findViewById(R.id.rotate).performClick();
            // The second pass checks the layout after one rotate, once 100 ms of main-looper work
            // has run; the rotate at the end of that pass is not checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void anOutlineCutShortByTheSystemIsCutWithoutAWedgeToTheCorner() throws Exception {
        FreeCropActivity crop = crop(png(300, 400, false));
        // The last two points repeat (90, 240), and the fifth event is ACTION_CANCEL, not
        // ACTION_UP. The outline therefore ends at the bottom left and never returns to its start
        // at (90, 100).
        float[] xy = {90, 100, 200, 100, 200, 240, 90, 240, 90, 240};
        for (int i = 0; i < 5; i++) {
            MotionEvent e = MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_MOVE, xy[2 * i], xy[2 * i + 1], 0);
            crop.cropView.dispatchTouchEvent(e);
        }
        crop.findViewById(R.id.done).performClick();
        // the preview keeps what lies outside the open outline: the wedge's middle is outside it
        assertTrue(Color.alpha(shown(crop.resultImage).getPixel(60, 115)) > 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap cutOut = EraseActivity.croppedBitmap;
        // the outline's 110x140 bounds and its soft edge, no more
        assertTrue(cutOut.getWidth() + "x" + cutOut.getHeight(), cutOut.getWidth() < 110 + 120 && cutOut.getHeight() < 140 + 120);
    }

    @Test
    public void withoutAPhotoItCanOpenTheCutScreenCloses() throws Exception {
        // A leftover AppData.selectedBitmap must not keep the screen open when the intent has no
        // uri_img.
        AppData.selectedBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        assertTrue(crop(new Intent(RuntimeEnvironment.getApplication(), FreeCropActivity.class)).isFinishing());
        // The file is never written, so loading fails: the screen finishes and image stays null.
        FreeCropActivity missing = crop(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png"));
        assertTrue(missing.isFinishing());
        assertNull(missing.image);
    }

    @Test
    public void doneWithoutOutlineAsksToCropAndStartsNothing() throws Exception {
        FreeCropActivity crop = crop(png(300, 200, false));
        crop.findViewById(R.id.done).performClick();
        // 500 ms of main-looper time lets the snackbar appear before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Please Crop it", ((TextView) crop.findViewById(R.id.snackbar_text)).getText().toString());
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertFalse(crop.isFinishing());
    }

    @Test
    public void backFromCropLeavesTheEditorsPhoto() throws Exception {
        EditActivity editor = TestPhotos.editor(png(300, 200, false));
        Bitmap before = shown(editor.findViewById(R.id.ivphoto1));
        // resultBitmap is set beforehand, so the checks show that a cancelled crop does not pick
        // it up.
        EraseActivity.resultBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        editor.findViewById(R.id.iccut).performClick();
        IntentForResult cut = shadowOf(editor).getNextStartedActivityForResult();
        FreeCropActivity crop = crop(cut.intent);
        // Back finishes the crop screen with a code other than RESULT_OK, and the editor, given
        // that result, keeps the very bitmap it showed.
        crop.onBackPressed();
        assertTrue(crop.isFinishing());
        assertNotEquals(RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(editor).receiveResult(cut.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertSame(before, shown(editor.findViewById(R.id.ivphoto1)));
    }

    @Test
    public void eraseBackFinishesWithoutResultAndNothingCutSaysSo() throws Exception {
        // The erase screen is built without an intent; it reads only the static croppedBitmap.
        EraseActivity.croppedBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        EraseActivity.resultBitmap = null;
        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class).setup().get();
        // Back finishes with RESULT_CANCELED and leaves resultBitmap null.
        erase.findViewById(R.id.iv_back).performClick();
        assertTrue(erase.isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(erase).getResultCode());
        assertNull(EraseActivity.resultBitmap);

        // With no cut to show, the screen finishes during setup and shows the nothing_cut toast.
        EraseActivity.croppedBitmap = null;
        erase = Robolectric.buildActivity(EraseActivity.class).setup().get();
        assertTrue(erase.isFinishing());
        assertEquals(erase.getString(R.string.nothing_cut), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blurKeepsASharpDiscAroundTheTouchSaveMakesItThePhotoBackDoesNot() throws Exception {
        // AsyncTask work then runs inline on the calling thread, so the blur is finished when the
        // touch returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EditActivity editor = TestPhotos.editor(png(300, 300, true));
        ImageView photo = editor.findViewById(R.id.ivphoto1), preview = editor.findViewById(R.id.ivblur);
        Bitmap source = editor.sourceBitmap;
        // r is half the mask's width, used below as the radius of the sharp disc.
        int r = editor.maskBitmap.getWidth() / 2;
        // The centre of the striped 300x300 photo and its last pixel; at (299, 299) the bottom and
        // right edges cut the disc off.
        for (int[] touch : new int[][] {{150, 150}, {299, 299}}) {
            int cx = touch[0], cy = touch[1];
            editor.findViewById(R.id.icblur).performClick();
            // Blur mode is editState 2, with the blur panel and the preview shown; the preview
            // starts with the source bitmap itself.
            assertEquals(2, editor.editState);
            assertEquals(View.VISIBLE, editor.findViewById(R.id.rlblur).getVisibility());
            assertEquals(View.VISIBLE, preview.getVisibility());
            assertSame(source, shown(preview));
            // One pair sends only ACTION_DOWN; idling the looper lets the posted blur result reach
            // the preview.
            drag(preview, cx, cy);
            ShadowLooper.idleMainLooper();
            Bitmap blurred = shown(preview);
            assertSame(editor.previewBitmap, blurred);
            // Along row cy, pixels inside the disc, at least 8 px in from its edge and clipped to
            // column 299, match the source exactly.
            for (int x = cx - r + 8; x <= Math.min(cx + r - 8, 299); x++) assertEquals(source.getPixel(x, cy), blurred.getPixel(x, cy));
            // beside the disc, and in the mask's corner outside the disc: stripes averaged to mid blue
            for (int[] p : new int[][] {{cx - r - 16, cy}, {cx - r + 10, cy - r + 10}}) {
                int blue = Color.blue(blurred.getPixel(p[0], p[1]));
                assertTrue(p[0] + "," + p[1] + ": " + blue, blue > 90 && blue < 170);
            }
            // The second touch (cx 299) leaves by the save menu item, and the first by the back
            // key, which onKeyDown must report as not consumed.
            boolean save = cx > 200;
            if (save) editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
            else assertFalse(editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            // Either way blur mode ends: editState returns to 0 and the panel is gone. The photo
            // then shows the blurred bitmap after save, or the unchanged source after back.
            assertEquals(0, editor.editState);
            assertEquals(View.GONE, editor.findViewById(R.id.rlblur).getVisibility());
            assertSame(save ? blurred : source, shown(photo));
        }
    }

    @Test
    public void cropToContentKeepsTheInclusiveBoundsOfNonTransparentPixels() {
        // cropToContent is called on an activity that was only built, never created.
        FreeCropActivity crop = Robolectric.buildActivity(FreeCropActivity.class).get();
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap yields null.
        assertNull(crop.cropToContent(b));
        b.setPixel(5, 7, Color.RED);
        Bitmap one = crop.cropToContent(b);
        assertEquals(1, one.getWidth());
        assertEquals(1, one.getHeight());
        assertEquals(Color.RED, one.getPixel(0, 0));
        // An alpha of 1 counts as content, and the bounds are inclusive. x 5..19 gives 15 columns
        // and y 7..19 gives 13 rows, with (19, 19) landing at (14, 12) in the crop.
        b.setPixel(19, 19, Color.argb(1, 0, 0, 255));
        Bitmap box = crop.cropToContent(b);
        assertEquals(15, box.getWidth());
        assertEquals(13, box.getHeight());
        assertEquals(Color.RED, box.getPixel(0, 0));
        assertEquals(1, Color.alpha(box.getPixel(14, 12)));
    }

    @Test
    public void imageGrowsOrShrinksByTenthsToFitTheScreenLessA60dpBand() throws Exception {
        // 360x640 dp at xxhdpi, density 3. If the metrics read 1080x1920 pixels, maxW is 1077 and
        // maxH is 1740.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        for (int[] size : new int[][] {{400, 300}, {3000, 2000}, {1000, 3000}}) {
            FreeCropActivity crop = crop(png(size[0], size[1], false));
            DisplayMetrics m = crop.getResources().getDisplayMetrics();
            int maxW = m.widthPixels - (int) m.density, maxH = m.heightPixels - (int) (60 * m.density);
            int w = crop.image.getWidth(), h = crop.image.getHeight();
            // The aspect ratio is kept to within 5%, and the container is as wide as the image.
            assertEquals((double) size[0] / size[1], (double) w / h, 0.05 * size[0] / size[1]);
            assertEquals(w, crop.cropContainer.getLayoutParams().width);
            // A photo under both limits grows: it stays inside them, and one more 10% step would
            // reach either maxW less 20 or maxH.
            if (size[0] < maxW && size[1] < maxH) {
                assertTrue(w < maxW && h < maxH);
                assertTrue((int) (w * 1.1) >= maxW - 20 || (int) (h * 1.1) >= maxH);
            } else {
                assertTrue(w <= maxW && h <= maxH);
                assertTrue((w + 1) / 0.9 > maxW || (h + 1) / 0.9 > maxH);
            }
        }
    }
}
