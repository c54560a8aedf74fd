/*
 * Drives EditActivity under Robolectric through frames, pack overlays, stickers, text, effects,
 * adjustments, saving and a failed load. Touches are built as multi-pointer MotionEvents in
 * photo-area coordinates and shifted by the photo layout's on-screen offset. They are dispatched
 * through the activity, so its own routing decides which layer or sticker receives them. Helpers
 * click buttons and list items, idling the main looper after each step. Other helpers read each
 * GPUImageView's filter chain and pull filter values by reflection. Most tests start from a fresh
 * editor on a 300x100 red photo.
 */
package com.velvezo.sixpack.abs.photoeditor.activities;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.velvezo.sixpack.abs.photoeditor.R;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import unnamed.AppUtils;
import unnamed.BitmapLoader;
import unnamed.StickerColorAdapter;
import unnamed.StickerView;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    private static EditActivity editor() throws Exception {
        // A 300x100 red photo.
        return TestPhotos.editor(TestPhotos.photo(300, 100, Color.RED));
    }

    /** Pointers at photo-area x,y pairs, sent in window coordinates through the activity. */
    private static void touch(EditActivity a, int action, float... xy) {
        // One pointer per x,y pair, with ids 0..n-1 so that each pointer's index matches its id.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Photo-area coordinates are shifted by the photo layout's on-screen origin;
            // dispatching through the activity lets its own routing choose the receiving view.
            coords[i].x = AppUtils.getLeftOnScreen(a.photoLayout) + xy[2 * i];
            coords[i].y = AppUtils.getTopOnScreen(a.photoLayout) + xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime; the event comes from the
        // touchscreen, with precision 1 and no meta state or flags.
        MotionEvent e = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        a.dispatchTouchEvent(e);
        e.recycle();
        // Idling after each event lets work posted by the handlers run before the next event
        // arrives.
        ShadowLooper.idleMainLooper();
    }

    private static void drag(EditActivity a, float x, float y, float toX, float toY) {
        // A single move jumps straight to the end point.
        touch(a, ACTION_DOWN, x, y);
        touch(a, ACTION_MOVE, toX, toY);
        touch(a, ACTION_UP, toX, toY);
    }

    private static void tap(EditActivity a, float x, float y) {
        touch(a, ACTION_DOWN, x, y);
        touch(a, ACTION_UP, x, y);
    }

    private static void click(EditActivity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void clickItem(RecyclerView list, int position) {
        // Idling first lets the RecyclerView lay out so the holder exists; an unbound position
        // returns null and fails here.
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean shows(ImageView view, String asset, int size) {
        // sameAs compares size, config and pixels against the asset decoded to fit size x size.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(BitmapLoader.decodeAsset(view.getContext(), new int[]{size, size}, asset));
    }

    private static List<StickerView> stickers(EditActivity a) {
        List<StickerView> list = new ArrayList<>();
        for (int i = 0; i < a.photoLayout.getChildCount(); i++) {
            if (a.photoLayout.getChildAt(i) instanceof StickerView s) list.add(s);
        }
        return list;
    }

    private static StickerView addSticker(EditActivity a) {
        // Opens the sticker list and taps sticker_001.png; the newest StickerView is the last of
        // photoLayout's children.
        click(a, R.id.icsnap);
        clickItem(a.assetList, Arrays.asList(a.assetNames).indexOf("stickers/sticker_001.png"));
        return stickers(a).get(stickers(a).size() - 1);
    }

    private static StickerView addText(EditActivity a, String text) {
        click(a, R.id.icabc);
        a.textInput.setText(text);
        // Saving through the menu turns the typed text into a sticker.
        shadowOf(a).clickMenuItem(R.id.menu_save);
        ShadowLooper.idleMainLooper();
        return stickers(a).get(stickers(a).size() - 1);
    }

    private static List<Class<?>> filterTypes(GPUImageView view) {
        List<Class<?>> types = new ArrayList<>();
        // A filter that is not a group, such as a plain GPUImageFilter, gives an empty list.
        if (view.getFilter() instanceof GPUImageFilterGroup g) {
            for (GPUImageFilter f : g.getFilters()) types.add(f.getClass());
        }
        return types;
    }

    /** The value field of the group's filter of that type: GPUImage's filters have setters only. */
    private static float value(GPUImageView view, Class<?> type, String field) throws Exception {
        for (GPUImageFilter f : ((GPUImageFilterGroup) view.getFilter()).getFilters()) {
            // Reads the first filter of that type in the group and fails with AssertionError if
            // there is none.
            if (type.isInstance(f)) {
                Field v = type.getDeclaredField(field);
                v.setAccessible(true);
                return v.getFloat(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void slide(EditActivity a, int button, int progress) {
        click(a, button);
        a.sliderBar.setProgress(progress);
        // setProgress does not call onStopTrackingTouch, so the test calls the registered listener
        // itself, as a finished drag of the slider would.
        shadowOf(a.sliderBar).getOnSeekBarChangeListener().onStopTrackingTouch(a.sliderBar);
    }

    @Test
    public void framesAreListedAndATappedOneBecomesTheFrame() throws Exception {
        EditActivity a = editor();
        // The frame list holds two backgrounds; item 1 becomes backgroundPath, and the frame view
        // shows it decoded at 1440.
        assertEquals(Arrays.asList("backgrounds/overlay_00003.jpg", "backgrounds/overlay_00004.jpg"), Arrays.asList(a.assetNames));
        assertEquals(2, a.assetList.getChildCount());
        clickItem(a.assetList, 1);
        assertEquals("backgrounds/overlay_00004.jpg", a.backgroundPath);
        assertTrue(shows(a.frameImage, "backgrounds/overlay_00004.jpg", 1440));
    }

    @Test
    public void packTappedBecomesOverlayAndTheCheckedLayerIsDraggedPinchedAndTurned() throws Exception {
        EditActivity a = editor();
        click(a, R.id.icBikes);
        // The pack list holds a1 and a2; item 1 becomes packImagePath and is shown decoded at 400.
        assertEquals(Arrays.asList("sixpacks/a1.png", "sixpacks/a2.png"), Arrays.asList(a.assetNames));
        clickItem(a.assetList, 1);
        assertEquals("sixpacks/a2.png", a.packImagePath);
        assertTrue(shows(a.packImage, "sixpacks/a2.png", 400));

        // With rbBike checked, a 30, 20 drag moves only the pack image, and the photo overlay
        // stays put.
        click(a, R.id.rbBike);
        drag(a, 160, 110, 190, 130);
        assertEquals(30, a.packImage.getTranslationX(), 0.5);
        assertEquals(20, a.packImage.getTranslationY(), 0.5);
        assertEquals(0, a.photoOverlay.getTranslationX(), 0);

        // With rbImage checked, two pointers 100 px apart horizontally end 200 px apart
        // vertically. That gives a scale of 200 / 100 = 2 and a 90-degree turn, applied to the
        // overlay alone. The pointer down and up actions carry pointer index 1 in their index
        // bits.
        click(a, R.id.rbImage);
        touch(a, ACTION_DOWN, 110, 110);
        touch(a, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), 110, 110, 210, 110);
        touch(a, ACTION_MOVE, 160, 10, 160, 210);
        touch(a, ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT), 160, 10, 160, 210);
        touch(a, ACTION_UP, 160, 10);
        assertEquals(2, a.photoOverlay.getScaleX(), 0.01);
        assertEquals(90, a.photoOverlay.getRotation(), 0.5);
        assertEquals(1, a.packImage.getScaleX(), 0);
    }

    @Test
    public void stickerIsAddedSelectedFlippedRecolouredScaledAndDeleted() throws Exception {
        EditActivity a = editor();
        int children = a.photoLayout.getChildCount();
        StickerView s = addSticker(a);
        assertEquals(children + 1, a.photoLayout.getChildCount());
        RectF rect = s.getContentRect();
        // The sticker lands as a 160x160 square centred at (160, 110) in the photo area.
        assertEquals(new RectF(80, 30, 240, 190), rect);

        // A tap off the sticker clears its selection (isFocusable false), and a tap on it selects
        // it again.
        tap(a, 20, 210);
        assertFalse(s.isFocusable());
        tap(a, 160, 110);
        assertTrue(s.isFocusable());

        // Corner taps: the top-right one flips the sticker, and the bottom-left one opens the
        // colour strip while the sticker stays selected.
        tap(a, 240, 30);
        assertTrue(s.flipped);
        tap(a, 80, 190);
        assertTrue(a.assetList.getAdapter() instanceof StickerColorAdapter);
        assertTrue(s.isFocusable());
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        a.assetList.findViewHolderForAdapterPosition(1).itemView.getLocationOnScreen(at);
        // The colour item's screen position is turned back into photo-area coordinates so the tap
        // passes through the activity. The sticker stays selected, and its centre then draws in
        // #e60012.
        tap(a, at[0] + 5 - AppUtils.getLeftOnScreen(a.photoLayout), at[1] + 5 - AppUtils.getTopOnScreen(a.photoLayout));
        assertTrue(s.isFocusable());
        Bitmap drawn = Bitmap.createBitmap(s.getWidth(), s.getHeight(), Bitmap.Config.ARGB_8888);
        s.draw(new Canvas(drawn));
        assertEquals(Color.parseColor("#e60012"), drawn.getPixel(160, 110));

        // Scale handle from 113 px at 45 degrees from the centre to 56.6 px at 90 degrees: half size, turned 45.
        drag(a, 240, 190, 160, 166.57f);
        // The content rect bounds the turned sticker: an 80x80 square at 45 degrees spans 80 x √2
        // ≈ 113.1, with its centre unmoved.
        assertEquals(113.1f, s.getContentRect().width(), 0.5);
        assertEquals(rect.centerY(), s.getContentRect().centerY(), 0.5);

        // Tapping the first corner point removes the sticker from its parent.
        float[] c = s.getCorners();
        tap(a, c[0], c[1]);
        assertNull(s.getParent());
    }

    @Test
    public void textIsStyledSavedAsStickerAndADoubleTapReopensItForEditingInPlace() throws Exception {
        EditActivity a = editor();
        // Before saving, the font is chosen by name, colour item 1 is picked, and align and circle
        // are each tapped once.
        click(a, R.id.icabc);
        a.textInput.setText("Hi");
        click(a, R.id.ivchangefont);
        clickItem(a.fontList, Arrays.asList(a.fontNames).indexOf("fonts/Roboto-Regular.ttf"));
        click(a, R.id.ivchangecolor);
        clickItem(a.fontList, 1);
        click(a, R.id.ivalign);
        click(a, R.id.ivcircle);
        shadowOf(a).clickMenuItem(R.id.menu_save);
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, a.textLayout.getVisibility());
        assertEquals(1, stickers(a).size());
        StickerView s = stickers(a).get(0);
        assertTrue(s.isText);
        // The sticker keeps each style part: align 2 after one tap and circle 1, values the cycle
        // test steps through.
        assertEquals(Arrays.asList("Hi", "fonts/Roboto-Regular.ttf", "#e60012", 2, 1),
                Arrays.asList(s.getText(), s.getFont(), s.getColor(), s.getAlign(), s.getCircle()));
        RectF before = s.getContentRect();

        // Gravity and shadow are reset here, so reopening must restore them from the sticker.
        a.textView.setGravity(Gravity.CENTER);
        a.textView.setShadowLayer(0, 0, 0, Color.WHITE);
        // The drag moves the sticker 20 px down.
        drag(a, 160, 110, 160, 130);
        // Moves the recorded last tap 301 ms back so the drag cannot pair with the next tap. The
        // first tap then leaves the panel shut, and only the second reopens it.
        a.lastTapTime -= 301;
        tap(a, 160, 130);
        assertEquals(View.GONE, a.textLayout.getVisibility());
        tap(a, 160, 130);
        assertEquals(View.VISIBLE, a.textLayout.getVisibility());
        // Reopening refills the input and restores left gravity and the 1.6 shadow radius.
        assertEquals("Hi", a.textInput.getText().toString());
        assertEquals(Gravity.LEFT, a.textView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(1.6f, a.textView.getShadowRadius(), 0.01);

        // Saving the edit updates the same sticker in place. No child is added, edit mode ends,
        // the bitmap is new, and the centre stays where the drag left it, 20 px lower.
        a.textInput.setText("Hello");
        Bitmap old = s.bitmap;
        shadowOf(a).clickMenuItem(R.id.menu_save);
        assertEquals(Arrays.asList(s), stickers(a));
        assertEquals("Hello", s.getText());
        assertFalse(s.isEdit());
        assertNotSame(old, s.bitmap);
        assertEquals(before.centerY() + 20, s.getContentRect().centerY(), 0.5);
    }

    @Test
    public void onlyTheTopmostStickerTakesATouch() throws Exception {
        EditActivity a = editor();
        // The image sticker is added after the text, so it lies on top at the shared centre; a tap
        // there reaches it, and the text stays closed.
        StickerView text = addText(a, "Hi"), image = addSticker(a);
        tap(a, 160, 110);
        assertEquals(View.GONE, a.textLayout.getVisibility());
        assertFalse(text.isEdit());

        StickerView top = addSticker(a);
        // Clearing the selection and ageing the last tap keep the next drag from counting as a
        // double tap. Only the topmost sticker moves, 30 px right, and it remains the last child.
        tap(a, 20, 210);
        a.lastTapTime -= 301;
        drag(a, 160, 110, 190, 110);
        assertSame(top, a.photoLayout.getChildAt(a.photoLayout.getChildCount() - 1));
        assertEquals(110, top.getContentRect().left, 0.5);
        assertEquals(80, image.getContentRect().left, 0.5);
    }

    /** The first and last columns of the sticker's bitmap that hold a drawn pixel. */
    private static int[] inkColumns(StickerView s) {
        // Returns -1, -1 for a blank bitmap; each column stops scanning at its first inked pixel.
        int first = -1, last = -1;
        for (int x = 0; x < s.bitmap.getWidth(); x++) {
            for (int y = 0; y < s.bitmap.getHeight(); y++) {
                if (Color.alpha(s.bitmap.getPixel(x, y)) > 0) {
                    if (first < 0) first = x;
                    last = x;
                    break;
                }
            }
        }
        return new int[]{first, last};
    }

    @Test
    public void aNewTextStartsCentredAfterALeftAlignedOne() throws Exception {
        EditActivity a = editor();
        click(a, R.id.icabc);
        a.textInput.setText("Hi");
        // One align tap leaves the text left-aligned, yet opening a new text resets gravity to
        // centre.
        click(a, R.id.ivalign);
        shadowOf(a).clickMenuItem(R.id.menu_save);
        click(a, R.id.icabc);
        assertEquals(Gravity.CENTER_HORIZONTAL, a.textView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        StickerView s = addText(a, "New");
        assertEquals(1, s.getAlign());
        int[] ink = inkColumns(s);
        // The blank margins left and right of the ink differ by at most 8 px, so the new text is
        // drawn centred.
        assertEquals(s.bitmap.getWidth() - 1 - ink[1], ink[0], 8);
    }

    @Test
    public void aReopenedTextSavedEmptyKeepsItsTextAndTheNextTextIsAdded() throws Exception {
        EditActivity a = editor();
        StickerView s = addText(a, "Hi");
        // Two quick taps reopen the text for editing.
        tap(a, 160, 110);
        tap(a, 160, 110);
        assertTrue(s.isEdit());
        // Saving with an empty input closes the panel and leaves the sticker's text as it was.
        a.textInput.setText("");
        shadowOf(a).clickMenuItem(R.id.menu_save);
        assertEquals(View.GONE, a.textLayout.getVisibility());
        assertFalse(s.isEdit());

        // The next text becomes a new sticker after s, not an edit of s.
        StickerView added = addText(a, "New");
        assertEquals(Arrays.asList(s, added), stickers(a));
        assertEquals(Arrays.asList("Hi", "New"), Arrays.asList(s.getText(), added.getText()));
    }

    @Test
    public void theWhiteSwatchShowsOnTheColourStrip() throws Exception {
        EditActivity a = editor();
        addSticker(a);
        tap(a, 80, 190);
        ShadowLooper.idleMainLooper();
        // Position 0 of each colour strip is the white swatch, checked in the sticker's strip and
        // then in the text's.
        assertWhiteSwatchShows(a, a.assetList);
        click(a, R.id.icabc);
        click(a, R.id.ivchangecolor);
        assertWhiteSwatchShows(a, a.fontList);
    }

    private static void assertWhiteSwatchShows(EditActivity a, RecyclerView list) {
        View white = list.findViewHolderForAdapterPosition(0).itemView, window = a.getWindow().getDecorView();
        // Renders the whole window so the swatch is judged against what is drawn around it.
        Bitmap seen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(seen));
        int[] at = new int[2];
        white.getLocationInWindow(at);
        // The pixel just inside the item's left edge must be white and the pixel just outside must
        // differ, so the swatch stands out from the strip behind it.
        int y = at[1] + white.getHeight() / 2, swatch = seen.getPixel(at[0] + 1, y);
        assertEquals(Color.WHITE, swatch);
        assertNotEquals(swatch, seen.getPixel(at[0] - 1, y));
    }

    @Test
    public void effectGoesToTheCheckedLayer() throws Exception {
        EditActivity a = editor();
        click(a, R.id.iceffect);
        // The lookup effect is applied on each layer in turn. It must reach the checked layer's
        // view as its only filter and leave the next layer with none.
        int effect = Arrays.asList(a.assetNames).indexOf("effects/thumb_effect_00002.jpg");
        GPUImageView[] layers = {a.mainGpu, a.packGpu, a.backgroundGpu};
        int[] radios = {R.id.rbImage, R.id.rbBike, R.id.rbBackground};
        for (int i = 0; i < 3; i++) {
            click(a, radios[i]);
            assertFalse(filterTypes(layers[i]).contains(GPUImageLookupFilter.class));
            clickItem(a.assetList, effect);
            assertEquals(Arrays.asList(GPUImageLookupFilter.class), filterTypes(layers[i]));
            if (i < 2) assertTrue(filterTypes(layers[i + 1]).isEmpty());
        }
    }

    @Test
    public void eachAdjustmentReachesTheCheckedLayerSaveKeepsAndBackOrCancelRestores() throws Exception {
        EditActivity a = editor();
        click(a, R.id.icadjust);
        int[] buttons = {R.id.ivchangeexposure, R.id.ivchangecontrast, R.id.ivchangesharpen, R.id.ivchangehighlight,
                R.id.ivchangeshadow, R.id.ivchangetemperature, R.id.ivchangevignette};
        for (int b : buttons) slide(a, b, 8);
        assertEquals(Arrays.asList(GPUImageExposureFilter.class, GPUImageContrastFilter.class, GPUImageSharpenFilter.class,
                GPUImageHighlightShadowFilter.class, GPUImageWhiteBalanceFilter.class, GPUImageVignetteFilter.class), filterTypes(a.mainGpu));
        assertEquals(0.36f, value(a.mainGpu, GPUImageHighlightShadowFilter.class, "highlights"), 1e-4);
        assertEquals(0.64f, value(a.mainGpu, GPUImageHighlightShadowFilter.class, "shadows"), 1e-4);
        // Contrast on the pack layer goes to packGpu alone; save hides the controls and keeps the
        // main layer's six filters.
        click(a, R.id.rbBike);
        slide(a, R.id.ivchangecontrast, 2);
        assertEquals(Arrays.asList(GPUImageContrastFilter.class), filterTypes(a.packGpu));
        shadowOf(a).clickMenuItem(R.id.menu_save);
        assertEquals(View.GONE, a.changeScroll.getVisibility());
        assertEquals(6, filterTypes(a.mainGpu).size());

        // the slider shows the checked layer's values
        click(a, R.id.icadjust);
        // Reopened on the pack layer, the slider shows 6, then that layer's contrast of 2 once
        // contrast is picked; back on the image layer, exposure reads 8.
        assertEquals(6, a.sliderBar.getProgress());
        click(a, R.id.ivchangecontrast);
        assertEquals(2, a.sliderBar.getProgress());
        click(a, R.id.rbImage);
        click(a, R.id.ivchangeexposure);
        assertEquals(8, a.sliderBar.getProgress());
        // Exposure 6 and vignette 0 drop those two filters, leaving four; the back key then
        // restores the six kept at save.
        slide(a, R.id.ivchangeexposure, 6);
        slide(a, R.id.ivchangevignette, 0);
        assertEquals(4, filterTypes(a.mainGpu).size());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(6, filterTypes(a.mainGpu).size());

        click(a, R.id.icadjust);
        // Contrast 0 drops one filter, and the home (up) item restores the saved six as well.
        slide(a, R.id.ivchangecontrast, 0);
        assertEquals(5, filterTypes(a.mainGpu).size());
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(6, filterTypes(a.mainGpu).size());
    }

    @Test
    public void aPhotoThatDoesNotDecodeClosesTheEditor() throws Exception {
        File notAPhoto = TestPhotos.photo(10, 10, Color.RED);
        // Overwriting the PNG with text leaves a file that does not decode, and the editor
        // finishes.
        java.nio.file.Files.write(notAPhoto.toPath(), "not a photo".getBytes());
        assertTrue(TestPhotos.editor(notAPhoto).isFinishing());
    }

    @Test
    public void saveAsksForStorageThenWritesThePhotoAreaAsJpegAndOpensSaveScreen() throws Exception {
        EditActivity a = editor();
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/" + AppUtils.appFolder);
        // The first save only asks for storage permission; the folder is still absent or empty.
        shadowOf(a).clickMenuItem(R.id.menu_save);
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertFalse(dir.exists() && dir.list().length > 0);

        // AsyncTask work runs inline, so the file exists once the permission result has been
        // handled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();

        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // outMimeType reports the encoded format. The picture has photoLayout's size, and a pixel
        // near its left edge stays close to pure red through JPEG.
        BitmapFactory.Options info = new BitmapFactory.Options();
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath(), info);
        assertEquals("image/jpeg", info.outMimeType);
        assertEquals(a.photoLayout.getWidth(), picture.getWidth());
        assertEquals(a.photoLayout.getHeight(), picture.getHeight());
        int photo = picture.getPixel(20, a.photoLayout.getHeight() / 2);
        assertTrue(Color.red(photo) > 220 && Color.green(photo) < 40 && Color.blue(photo) < 40);

        // The save screen is started for result with code 1025 and the file's path as data;
        // RESULT_OK from it finishes the editor.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1025, started.requestCode);
        assertEquals(SaveActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), started.intent.getData().getPath());
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void sliderValuesMapToFilterValuesOnEveryLayer() throws Exception {
        EditActivity a = editor();
        // The same slider values on all three layers must give the same filter values. Exposure 8
        // gives 0.8, contrast 3 gives 1.3, sharpen 4 gives 0.4 and highlight 5 gives 0.6. Shadow 2
        // gives 0.16, temperature 3 gives 4400 and vignette 10 gives a vignetteEnd of 0.9.
        a.exposure = a.packExposure = a.backgroundExposure = 8;
        a.contrast = a.packContrast = a.backgroundContrast = 3;
        a.sharpen = a.packSharpen = a.backgroundSharpen = 4;
        a.highlight = a.packHighlight = a.backgroundHighlight = 5;
        a.shadow = a.packShadow = a.backgroundShadow = 2;
        a.temperature = a.packTemperature = a.backgroundTemperature = 3;
        a.vignette = a.packVignette = a.backgroundVignette = 10;
        a.applyMainFilter();
        a.applyPackFilter();
        a.applyBackgroundFilter();
        for (GPUImageView v : new GPUImageView[]{a.mainGpu, a.packGpu, a.backgroundGpu}) {
            assertEquals(0.8f, value(v, GPUImageExposureFilter.class, "exposure"), 1e-4);
            assertEquals(1.3f, value(v, GPUImageContrastFilter.class, "contrast"), 1e-4);
            assertEquals(0.4f, value(v, GPUImageSharpenFilter.class, "sharpness"), 1e-4);
            assertEquals(0.6f, value(v, GPUImageHighlightShadowFilter.class, "highlights"), 1e-4);
            assertEquals(0.16f, value(v, GPUImageHighlightShadowFilter.class, "shadows"), 1e-4);
            assertEquals(4400f, value(v, GPUImageWhiteBalanceFilter.class, "temperature"), 1e-2);
            assertEquals(0.9f, value(v, GPUImageVignetteFilter.class, "vignetteEnd"), 1e-4);
        }
        // On the main layer, exposure 4 gives 1.2 and temperature 9 gives 6200.
        a.exposure = 4;
        a.temperature = 9;
        a.applyMainFilter();
        assertEquals(1.2f, value(a.mainGpu, GPUImageExposureFilter.class, "exposure"), 1e-4);
        assertEquals(6200f, value(a.mainGpu, GPUImageWhiteBalanceFilter.class, "temperature"), 1e-2);

        // Exposure and temperature at 6 with the rest at 0 leave no adjustment, so the main view
        // falls back to a plain GPUImageFilter instead of a group.
        a.exposure = a.temperature = 6;
        a.contrast = a.sharpen = a.highlight = a.shadow = a.vignette = 0;
        a.applyMainFilter();
        assertEquals(GPUImageFilter.class, a.mainGpu.getFilter().getClass());
    }

    private static List<Object> textParts(EditActivity a) {
        // The preview's text, typeface and drawn colour, plus the stored font path and colour
        // string.
        return Arrays.asList(a.textView.getText().toString(), a.textView.getTypeface(), a.textView.getCurrentTextColor(), a.textFont, a.textColor);
    }

    @Test
    public void textStyleChangesLeaveTheOtherPartsAndAlignmentAndShadowCycle() throws Exception {
        EditActivity a = editor();
        click(a, R.id.icabc);
        // The arguments are colour, font and text. An argument left blank keeps that part as it
        // was, so the next call changes nothing. The defaults are AppUtils.defaultFont and
        // #000000.
        a.applyTextStyle("", "", "Ab");
        List<Object> before = textParts(a);
        assertEquals(Arrays.asList("Ab", AppUtils.defaultFont, "#000000"), Arrays.asList(before.get(0), before.get(3), before.get(4)));
        a.applyTextStyle("", "", "");
        assertEquals(before, textParts(a));
        a.applyTextStyle("#0099cc", "", "");
        assertEquals(Arrays.asList("Ab", before.get(1), Color.parseColor("#0099cc"), AppUtils.defaultFont, "#0099cc"), textParts(a));
        a.applyTextStyle("", "fonts/Roboto-Regular.ttf", "");
        List<Object> styled = textParts(a);
        assertNotEquals(before.get(1), styled.get(1));
        assertEquals(Arrays.asList("Ab", styled.get(1), Color.parseColor("#0099cc"), "fonts/Roboto-Regular.ttf", "#0099cc"), styled);
        // New text goes into the input, while the typeface, colour, font and colour string stay as
        // they were.
        a.applyTextStyle("", "", "Cd");
        assertEquals("Cd", a.textInput.getText().toString());
        assertEquals(styled.subList(1, 5), textParts(a).subList(1, 5));

        // Align taps step the tag through 2, 3, 1 with LEFT, RIGHT and CENTER_HORIZONTAL gravity.
        // Circle taps then step it through 1, 0, with a shadow radius of 1.6 and then 0.
        int[] gravity = {Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL};
        for (int i = 0; i < 3; i++) {
            click(a, R.id.ivalign);
            assertEquals(i == 2 ? 1 : i + 2, a.alignButton.getTag());
            assertEquals(gravity[i], a.textView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        for (int i = 1; i >= 0; i--) {
            click(a, R.id.ivcircle);
            assertEquals(i, a.circleButton.getTag());
            assertEquals(1.6f * i, a.textView.getShadowRadius(), 0.01);
        }
    }

    private static String hits(StickerView s, float x, float y) {
        // One letter per handle hit, joined: an empty string means no handle, and two letters
        // would mean the handles overlap.
        return (s.isOnDeleteHandle(x, y) ? "D" : "") + (s.isOnFlipHandle(x, y) ? "F" : "") + (s.isOnEditHandle(x, y) ? "E" : "") + (s.isOnScaleHandle(x, y) ? "S" : "");
    }

    @Test
    public void stickerHandlesAreHitAtTheirCornersAndFollowItsMatrix() throws Exception {
        EditActivity a = editor();
        StickerView s = addSticker(a);
        RectF r = s.getContentRect();
        // in lies just inside a handle's radius and out just outside it, measured along one axis
        // from a corner.
        float in = s.radius - 1, out = s.radius + 1;
        // Unturned, the delete handle is top-left, flip top-right, edit bottom-left and scale
        // bottom-right; the centre and points just outside hit none.
        assertEquals("D", hits(s, r.left + in, r.top));
        assertEquals("F", hits(s, r.right, r.top + in));
        assertEquals("E", hits(s, r.left, r.bottom));
        assertEquals("S", hits(s, r.right - in, r.bottom));
        assertEquals("", hits(s, r.left - out, r.top) + hits(s, r.right, r.top - out) + hits(s, r.centerX(), r.centerY()));

        // A 90-degree turn about the centre moves each handle one corner clockwise, so top-left,
        // top-right, bottom-left and bottom-right read E, D, S, F. Halving keeps the centre and
        // halves the width.
        s.matrix.postRotate(90, r.centerX(), r.centerY());
        s.matrix.postScale(0.5f, 0.5f, r.centerX(), r.centerY());
        RectF q = s.getContentRect();
        assertEquals(r.width() / 2, q.width(), 0.01);
        assertEquals(r.centerX(), q.centerX(), 0.01);
        assertEquals("EDSF", hits(s, q.left, q.top) + hits(s, q.right, q.top) + hits(s, q.left, q.bottom) + hits(s, q.right, q.bottom));
        // A down outside the sticker's rect and handles is not consumed, so it can pass to the
        // views below.
        assertFalse(s.dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_DOWN, r.left - out, r.top - out, 0)));
    }
}
