/*
 * Lets the user wipe parts of a cut-out to transparency with a finger and hands the result back.
 * It works on a mutable ARGB_8888 copy of croppedBitmap, so the shared cut-out itself is never
 * drawn on. Done publishes the copy in resultBitmap with RESULT_OK, while Back leaves resultBitmap
 * as it was. Each touch event is mapped into bitmap pixels and drawn as a clearing line from the
 * previous point.
 */
package com.velvezo.sixpack.abs.photoeditor.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvezo.sixpack.abs.photoeditor.R;

public class EraseActivity extends AppCompatActivity {

    // Set by FreeCropActivity before it starts this screen, read by EditActivity after RESULT_OK.
    public static Bitmap croppedBitmap;
    /**
     * Assigned only on Done; nothing in this class clears it.
     */
    public static Bitmap resultBitmap;

    public Bitmap erasedBitmap;
    public ImageView eraseImage;
    public Paint brushPaint;
    public float lastX;
    public float lastY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a cut-out there is nothing to erase, so the screen closes before any layout is
        // set.
        if (croppedBitmap == null) {
            Toast.makeText(this, getString(R.string.nothing_cut), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_erase);
        // The copy is mutable because a Canvas can only draw on a mutable bitmap, and ARGB_8888
        // keeps an alpha channel for the cleared pixels.
        erasedBitmap = croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        eraseImage = (ImageView) findViewById(R.id.iv_erase);
        eraseImage.setImageBitmap(erasedBitmap);

        brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brushPaint.setColor(Color.TRANSPARENT);
        // CLEAR writes zero into every pixel the stroke covers, so the colour set above has no
        // effect and those pixels become transparent.
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);

        eraseImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch is taken into the bitmap's pixels through the image's display matrix,
                // and the brush keeps 24dp on screen whatever the scale.
                Matrix inverse = new Matrix();
                eraseImage.getImageMatrix().invert(inverse);
                float[] point = {event.getX(), event.getY()};
                inverse.mapPoints(point);
                brushPaint.setStrokeWidth(inverse.mapRadius(24 * getResources().getDisplayMetrics().density));
                // On DOWN the stroke starts at the touch itself, so the line drawn below is a
                // zero-length round dot; MOVE and UP events then join onto the previous point.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = point[0];
                    lastY = point[1];
                }
                new Canvas(erasedBitmap).drawLine(lastX, lastY, point[0], point[1], brushPaint);
                lastX = point[0];
                lastY = point[1];
                eraseImage.invalidate();
                return true;
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultBitmap = erasedBitmap;
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
