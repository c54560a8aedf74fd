/*
 * Drives the start screen with Robolectric. Its start button must open an image picker for a
 * result; a picked content Uri must be copied to a local file and opened in the editor through a
 * file Uri; and its second button must open the saved-pictures list.
 */
package com.velvezo.sixpack.abs.photoeditor.splash.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.velvezo.sixpack.abs.photoeditor.R;
import com.velvezo.sixpack.abs.photoeditor.activities.EditActivity;
import com.velvezo.sixpack.abs.photoeditor.activities.MyCreationActivity;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Splash_ActivityTest {

    @Test
    public void pickedPhotoOpensEditorOnItsFileAndMyCreationOpensTheList() throws Exception {
        // setup() takes the activity through create, start and resume, so its buttons are ready to
        // click.
        Splash_Activity start = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        start.findViewById(R.id.btn_start).performClick();
        Intent picker = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        // A few bytes beginning with the JPEG start marker are enough, because the test only
        // checks that they are copied byte for byte.
        byte[] photo = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4};
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registering the stream lets the activity's ContentResolver open the picked content Uri,
        // which has no real provider behind it.
        shadowOf(start.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
        shadowOf(start).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        Intent edit = shadowOf(start).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives a file Uri, not the content Uri, and that file's bytes must equal
        // the picked ones exactly.
        assertEquals("file", edit.getData().getScheme());
        assertArrayEquals(photo, Files.readAllBytes(Paths.get(edit.getData().getPath())));

        start.findViewById(R.id.btn_my_creation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
