/*
 * Robolectric tests for the save screen and for the list of saved pictures. The tests write real
 * JPEG files into the editor's save folder under external storage, build the list activity and
 * drain its main looper, then check ordering, filtering, sharing and deletion by clicking buttons
 * inside the bound rows. Helpers build the folder, copy a generated photo into it under a chosen
 * file name, start the list activity, and look up a view inside one row.
 */
package com.velvezo.sixpack.abs.photoeditor.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.velvezo.sixpack.abs.photoeditor.R;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import unnamed.AppData;
import unnamed.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SaveAndMyCreationTest {

    /**
     * mkdirs makes sure the first saved file has a parent directory; when the directory already
     * exists it returns false, and that result is ignored.
     */
    private static File folder() {
        // The editor's save folder (EditActivity.getSaveDirectory).
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/" + AppUtils.appFolder);
        dir.mkdirs();
        return dir;
    }

    /**
     * Copies a freshly generated 300x200 blue JPEG into the save folder under the given name. The
     * size check matters because the listing test shows a 1024-byte .jpg being left out, so a
     * saved picture must be larger than that to be listed.
     */
    private static File saved(String name) throws Exception {
        File file = new File(folder(), name);
        Files.copy(TestPhotos.photo(300, 200, Color.BLUE).toPath(), file.toPath());
        assertTrue(file.length() > 1024);
        return file;
    }

    private static MyCreationActivity myCreation() {
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCreationActivity.class)).setup().get();
        // Runs whatever was posted to the main thread during setup, so the list is filled and laid
        // out before callers inspect it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that has not been laid out, so this
     * helper is only usable after myCreation has idled the looper.
     */
    private static ImageView button(MyCreationActivity activity, int position, int id) {
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * The save screen shows the picture at its stored size (120x80). The home button finishes with
     * RESULT_OK, while back finishes and leaves the default RESULT_CANCELED.
     */
    @Test
    public void saveScreenShowsSavedPictureHomeReturnsOkBackDoesNot() throws Exception {
        File jpeg = TestPhotos.photo(120, 80, Color.RED);
        // The data Uri is parsed from the bare file path, with no file scheme, unlike
        // TestPhotos.editor, which uses Uri.fromFile.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class).setData(Uri.parse(jpeg.getPath()));
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) save.findViewById(R.id.iv_saved)).getDrawable()).getBitmap();
        assertEquals(120, shown.getWidth());
        assertEquals(80, shown.getHeight());
        save.findViewById(R.id.btn_home).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
        assertTrue(save.isFinishing());

        // A new activity is built because the first one is already finishing.
        save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        save.onBackPressed();
        assertTrue(save.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(save).getResultCode());
    }

    @Test
    public void listsSavedPicturesNewestNameFirstWithoutSmallOrNonImageFiles() throws Exception {
        // The two folder-name constants must agree, so files written under AppUtils.appFolder land
        // where the list looks under either name.
        assertEquals(AppData.folderName, AppUtils.appFolder);
        // Expected order b, c, a (names 20240301, 20240201, 20240101) shows the list sorts by file
        // name, largest first, and accepts .jpg, .jpeg and .png alike.
        File a = saved("20240101.jpg"), b = saved("20240301.jpeg"), c = saved("20240201.png");
        // 20249999.jpg would sort first, but at only 1024 zero bytes it is dropped. The .txt file
        // is dropped despite its 4096 bytes, so the extension is checked as well as the size.
        Files.write(new File(folder(), "20249999.jpg").toPath(), new byte[1024]);
        Files.write(new File(folder(), "20249998.txt").toPath(), new byte[4096]);
        MyCreationActivity activity = myCreation();
        assertEquals(Arrays.asList(b.getPath(), c.getPath(), a.getPath()), MyCreationActivity.imagePaths);
        assertEquals(3, activity.recyclerView.getChildCount());
    }

    @Test
    public void shareOffersPictureToChooserAsImage() throws Exception {
        saved("20240101.jpg");
        File newest = saved("20240202.jpg");
        MyCreationActivity activity = myCreation();
        // Row 0 holds the largest name, 20240202.jpg, so the shared stream must be that file's
        // Uri.
        button(activity, 0, R.id.iv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(newest), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesFileAndItemAndSaysNoImageWhenLastGoes() throws Exception {
        File older = saved("20240101.jpg"), newest = saved("20240202.jpg");
        MyCreationActivity activity = myCreation();
        // Deleting row 0 removes the newest file and its row. While one picture remains, no toast
        // is shown.
        button(activity, 0, R.id.iv_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(newest.exists());
        assertTrue(older.exists());
        assertEquals(1, activity.recyclerView.getChildCount());
        assertNull(ShadowToast.getLatestToast());

        // The remaining row is now at position 0. Deleting it empties the list and produces the
        // "No Image Found.." toast.
        button(activity, 0, R.id.iv_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(older.exists());
        assertEquals(0, activity.recyclerView.getChildCount());
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());
    }
}
