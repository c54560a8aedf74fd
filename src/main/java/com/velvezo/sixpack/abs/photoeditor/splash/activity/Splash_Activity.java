/*
 * Start screen: one button opens the system picker for any image, the other opens My Creation. A
 * picked image is copied into the cache directory under one fixed name, and that file's URI is
 * passed to EditActivity as the intent data. The static adConfig holds the two ad ids as one
 * shared pair.
 */
package com.velvezo.sixpack.abs.photoeditor.splash.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvezo.sixpack.abs.photoeditor.R;
import com.velvezo.sixpack.abs.photoeditor.activities.EditActivity;
import com.velvezo.sixpack.abs.photoeditor.activities.MyCreationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Splash_Activity extends AppCompatActivity {

    public static AdConfig adConfig;

    public static class AdConfig {
        public final String adMobBanner;
        public final String fbInter;

        /**
         * Both fields are final, so changing either id needs a new AdConfig assigned to adConfig.
         */
        public AdConfig(String adMobBanner, String fbInter) {
            this.adMobBanner = adMobBanner;
            this.fbInter = fbInter;
        }

        public String getAdMobBanner() {
            return adMobBanner;
        }

        public String getFbInter() {
            return fbInter;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Request code 1 is the only code onActivityResult acts on.
                startActivityForResult(intent, 1);
            }
        });
        findViewById(R.id.btn_my_creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Splash_Activity.this, MyCreationActivity.class));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without a URI leaves the screen as it
        // is.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        // The editor decodes its photo from a file path, so the picked content is copied first.
        File photo = new File(getCacheDir(), "picked_photo");
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(photo);
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at the end of the stream; each pass writes only
            // the n bytes just read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            // A failure to open, read or write the photo shows a message and does not start the
            // editor.
            Toast.makeText(this, "Couldn't open this photo", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, EditActivity.class);
        // The fixed file name means each pick overwrites the previous copy.
        intent.setData(Uri.fromFile(photo));
        startActivity(intent);
    }
}
