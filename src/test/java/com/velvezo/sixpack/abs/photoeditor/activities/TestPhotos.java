package com.velvezo.sixpack.abs.photoeditor.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test photos, and the editor started on one as the start screen starts it. */
final class TestPhotos {

    /** A JPEG file in the app's cache, filled with one colour. */
    static File photo(int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // nanoTime keeps file names distinct when a test makes several photos.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A single colour compresses well, but at 300x200 and quality 95 it still exceeds the
            // 1024-byte check in saved().
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** EditActivity on the photo's file Uri, created, started, resumed and laid out. */
    static EditActivity editor(File photo) {
        // A file Uri, as the start screen hands over after copying the picked photo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).setData(Uri.fromFile(photo));
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
