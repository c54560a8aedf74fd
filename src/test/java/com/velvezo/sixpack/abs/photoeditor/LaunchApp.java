/*
 * Runs the app under Robolectric as a printed walkthrough with no assertions. It opens the
 * launcher activity, clicks start, answers the photo picker with an in-memory JPEG and opens the
 * editor that result starts. It then opens the screen behind the my-creation button. launch builds
 * each screen from its started intent, drains the main looper and prints the visible view tree
 * through print. All clicks go to the first activity, whose shadow hands back each intent it
 * started, in order.
 */
package com.velvezo.sixpack.abs.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app in its host: `mvn -B test -Dtest=LaunchApp` (README). Not part of the test suite. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        // The launcher activity is resolved from the manifest; launch reads its component, so a
        // package without a launcher entry fails on a null intent.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velvezo.sixpack.abs.photoeditor");
        Activity start = launch(launcher);

        start.findViewById(R.id.btn_start).performClick();
        // Pops the picker intent the start button requested; receiveResult below matches the
        // result to this same intent.
        Intent picker = shadowOf(start).getNextStartedActivityForResult().intent;
        System.out.println("Start -> " + picker.getAction() + " " + picker.getType());
        // A solid-colour 640x480 bitmap, encoded as JPEG at quality 90, supplies the picked
        // photo's bytes.
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 150, 120));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picked = Uri.parse("content://media/external/images/media/1");
        // The content resolver answers openInputStream on this URI with those bytes, so the start
        // activity can decode what it receives.
        shadowOf(start.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        // Returns RESULT_OK with the URI as data, which the start activity answers by starting the
        // editor.
        shadowOf(start).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        Intent edit = shadowOf(start).getNextStartedActivity();
        System.out.println("picked a 640x480 photo -> " + edit.getComponent().getShortClassName() + " " + edit.getData());
        // The editor runs as its own activity; the start activity stays the one clicked below.
        launch(edit);

        start.findViewById(R.id.btn_my_creation).performClick();
        launch(shadowOf(start).getNextStartedActivity());
    }

    /**
     * The cast is unchecked because Class.forName yields Class<?>.
     */
    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // setup drives create, start, resume and visible; the intent must name an explicit
        // component, since the class is loaded from it.
        Activity activity = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        // Runs main-looper work posted during setup, such as layout, so the printed sizes and
        // texts are settled.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), activity, "  ");
        return activity;
    }

    private static void print(View view, Activity activity, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = view.getClass().getSimpleName();
        // App resource ids carry 0x7f in their top byte, so only those are looked up by name and
        // framework ids never reach getResourceEntryName.
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            line += " #" + activity.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        // Only bitmap drawables report a pixel size; other drawables add nothing.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            line += " image " + b.getWidth() + "x" + b.getHeight();
        }
        // && binds tighter than ||, so a line prints for a view with an app id or for any
        // TextView; other views print nothing, but their children still follow, two spaces deeper.
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f || view instanceof TextView) {
            System.out.println(indent + line + " " + view.getWidth() + "x" + view.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity, indent + "  ");
            }
        }
    }
}
