package com.velvezo.sixpack.abs.photoeditor.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvezo.sixpack.abs.photoeditor.R;

/**
 * Shows the saved picture. The intent data must be a file URI, because only its path is decoded.
 */
public class SaveActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        // The editor hands over the saved JPEG's path as the intent data.
        ImageView savedImage = (ImageView) findViewById(R.id.iv_saved);
        // decodeFile returns null for a missing or undecodable file, which leaves the view empty.
        savedImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getData().getPath()));

        // Home closes this screen with RESULT_OK, which closes the editor behind it too.
        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
