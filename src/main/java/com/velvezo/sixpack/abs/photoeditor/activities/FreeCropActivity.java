/*
 * Loads the image named by the "uri_img" extra, scales it to fit the screen, and lets the user
 * trace an outline on a FreeCropView placed in a container sized to that bitmap. Rotate and reset
 * rebuild the crop view through setupCropView. Done checks that FreeCropView.points holds an
 * outline and previews the mask. saveImage then cuts the image to the outline, trims it to its
 * opaque bounds and hands it to EraseActivity through its static croppedBitmap field. A RESULT_OK
 * from EraseActivity for request 1025 closes this screen with RESULT_OK, while back closes it with
 * RESULT_CANCELED, and banner and interstitial ads are loaded in onCreate.
 */
package com.velvezo.sixpack.abs.photoeditor.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.velvezo.sixpack.abs.photoeditor.R;
import com.velvezo.sixpack.abs.photoeditor.splash.activity.Splash_Activity;

import java.io.IOException;
import java.io.InputStream;

import unnamed.AppData;
import unnamed.FreeCropView;

public class FreeCropActivity extends AppCompatActivity implements View.OnClickListener {

    public RelativeLayout cropContainer;
    public ImageView backButton,resetIcon,rotateIcon;
    public ImageView doneButton;
    public ImageView resultImage;

    /**
     * The working bitmap: scaled in onCreate, replaced on each rotation, and the source for every
     * mask that is drawn.
     */
    public Bitmap image;
    public Uri imageUri;
    public LinearLayout resetButton, rotateButton;
    public RelativeLayout closeButton;
    public TextView resetLabel,rotateLabel;


    public FreeCropView cropView;

    /**
     * Display size in pixels, read in onCreate; showMaskedResult also uses it as the size of its
     * output bitmap.
     */
    public int screenWidth;
    public int screenHeight;
    public int imageWidth;
    public int imageHeight;
    /**
     * Set to 90 on every rotate press, so each press turns the current image by another 90 degrees
     * rather than to a fixed angle.
     */
    public int rotationAngle = 0;
    public ProgressDialog progressDialog;
    public RelativeLayout rootLayout;
    public FrameLayout adContainer;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        initInterstitialAd();
        loadInterstitialAd();

        adContainer= findViewById(R.id.adMobView);
        loadBannerAd();

        // Without the extra there is nothing to crop, so the screen closes at once.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("uri_img"))
        {
            imageUri = Uri.parse(bundle.getString("uri_img"));
        }
        else {
            Toast.makeText(this, "Null ...", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A file that can't be opened or decoded leaves no image, and the screen closes.
        try {
            InputStream iStream = getContentResolver().openInputStream(imageUri);
            AppData.selectedBitmap = BitmapFactory.decodeStream(iStream);
            iStream.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            AppData.selectedBitmap = null;
        }
        image = AppData.selectedBitmap;
        if (image == null) {
            finish();
            return;
        }

        // initViews has to run before setupCropView at the end of onCreate, because setupCropView
        // and resetToolbarState use the views it looks up.
        initViews();

        // fit image to screen
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        float density = getResources().getDisplayMetrics().density;
        float dp = 60f;
        // The height limit keeps 60 dp free, converted here to pixels; the width limit subtracts
        // the density truncated to an int, e.g. 3 px at density 3.
        int px = (int)(dp * density);

        // Worked example on a 1080x1920 screen at density 3, with limits of 1077 wide and 1740
        // high: a 500x800 image grows by steps of 1.1 through 550x880, 605x968, 665x1064,
        // 731x1170, 804x1287 and 884x1415 to 972x1556. It stops there because 972*1.1 truncates to
        // 1069, which is not below 1057.
        if ((imageWidth < screenWidth - (int)density) && (imageHeight < (screenHeight - px))) {
            // The upscale takes a step only while its result stays 20px short of the width limit
            // and within the height limit, so the image never grows past the screen area.
            while (((int) (imageWidth * 1.1) < (screenWidth - (int)density - 20))
                    && ((int) (imageHeight * 1.1) < (screenHeight - px))) {
                imageWidth = (int) (imageWidth * 1.1);
                imageHeight = (int) (imageHeight * 1.1);
                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
            }
            image = Bitmap.createScaledBitmap(image,
                    imageWidth, imageHeight, true);
            System.out.println("mImageWidth" + imageWidth +
                    "mImageHeight" + imageHeight);
        } else if ((imageWidth > (screenWidth-(int)density)) ||
                (imageHeight > (screenHeight - px))) {
            while ((imageWidth > (screenWidth-(int)density)) ||
                    (imageHeight > (screenHeight - px))) {
                imageWidth = (int) (imageWidth * 0.9);
                imageHeight = (int) (imageHeight * 0.9);
                System.out.println("mImageWidth" + imageWidth +
                        "mImageHeight" + imageHeight);
            }
            image = Bitmap.createScaledBitmap(image,
                    imageWidth, imageHeight, true);
            System.out.println("mImageWidth" + imageWidth
                    + "mImageHeight" + imageHeight);
        } else
        {
            image = Bitmap.createScaledBitmap(image, imageWidth, imageHeight, true);
            System.out.println("mImageWidth" + imageWidth +
                    "mImageHeight" + imageHeight);
        }

        setupCropView();
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    /**
     * Requests an interstitial only when one exists and none is loaded yet, so calls from onCreate
     * and from the dismiss callback don't stack requests.
     */
    public final void loadInterstitialAd() {
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }
    /**
     * Runs the cut on the UI thread 100 ms after the progress dialog is shown, which gives the
     * dialog time to draw. captureMaskedView over rootLayout yields the masked image, and
     * cropToContent trims it; that result is null when no pixel has alpha, so
     * EraseActivity.croppedBitmap can be null. Request code 1025 is the one onActivityResult
     * accepts. Afterwards the preview is cleared and a new crop view replaces the old one.
     */
    public final void saveImage() {

        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");

        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // Capture the cropped area and hand it to EraseActivity
                        EraseActivity.croppedBitmap = FreeCropActivity.this.captureMaskedView(rootLayout);

                        EraseActivity.croppedBitmap = cropToContent(EraseActivity.croppedBitmap);

                        try
                        {
                            startActivityForResult(new Intent(FreeCropActivity.this,
                                    EraseActivity.class), 1025);
                            showInterstitialAd();

                        }
                        catch (Exception e)
                        {

                            e.printStackTrace();
                        }

                        resultImage.setImageBitmap(null);
                        FreeCropActivity.this.setupCropView();
                        progressDialog.dismiss();
                    }
                }, 100);



    }

    /**
     * Paints the outline path with a 40 px normal blur as a soft mask, then draws the image over
     * it. SRC_IN keeps image pixels only inside the painted mask, and SRC_OUT keeps them only
     * outside it. The image is drawn at 0,0 because the crop container matches the bitmap size, so
     * path coordinates are bitmap pixels. The screen-sized result is shown in resultImage.
     */
    public void showMaskedResult(boolean isEraseMode){
        Bitmap output = Bitmap.createBitmap(screenWidth, screenHeight,
                image.getConfig());
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);


        Path path = FreeCropView.outlinePath();
        System.out.println( "points" + FreeCropView.points.size());


        canvas.drawPath(path,paint);
        if(isEraseMode){
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }else{
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }


        canvas.drawBitmap(image,0,0, paint);

        resultImage.setImageBitmap(output);


    }

    /**
     * Each call replaces the FreeCropView with a new one. The container is sized to the current
     * image so that touch coordinates line up with bitmap pixels.
     */
    public final void setupCropView(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropContainer.getLayoutParams();
        layoutParams.height = image.getHeight();
        layoutParams.width = image.getWidth();
        cropContainer.setLayoutParams(layoutParams);
        cropView = new FreeCropView(FreeCropActivity.this,image);
        cropContainer.removeAllViews();
        cropContainer.addView(cropView);
    }
    public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    /**
     * The banner view is added only in onAdLoaded, after the container's children are removed;
     * until then the container is emptied right after the request is sent.
     */
    public final void loadBannerAd()
    {
        final AdView adView=new AdView(this);
        adView.setAdSize(getAdaptiveBannerSize());
        adView.setAdUnitId(Splash_Activity.adConfig.getAdMobBanner());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                adContainer.addView(adView);
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        if( this.adContainer!=null)
        {

            adContainer.removeAllViews();

        }
    }

    /**
     * Shows the interstitial only once it has finished loading; otherwise the call does nothing.
     */
    public void showInterstitialAd()
    {
        if (this.interstitialAd!=null && this.interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || requestCode != 1025)
            return;
        setResult(RESULT_OK);
        finish();
        resetToolbarState();
    }


    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
        resetToolbarState();
    }

    @Override
    public void onClick(View v) {
        // Each branch first calls resetToolbarState, so only the tapped button ends up shown as
        // selected.
        switch (v.getId()){
            case R.id.closeView:
                resetToolbarState();
                closeButton.setVisibility(View.GONE);
                break;

            case R.id.back:
                resetToolbarState();
                backButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
                FreeCropActivity.this.finish();
                break;
            case R.id.reset:{
                resetToolbarState();
                resetButton.setBackground(getResources().getDrawable(R.drawable.select));
                resetIcon.setColorFilter(getResources().getColor(R.color.white));
                resetLabel.setTextColor(getResources().getColor(R.color.white));
                resultImage.setImageBitmap(null);
                setupCropView();
                break;
            }
            case R.id.done:{
                resetToolbarState();
                doneButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
                // rootLayout is the view that saveImage captures; it has been INVISIBLE since
                // initViews.
                rootLayout.setVisibility(View.VISIBLE);
                // An empty point list means nothing was traced, so the snackbar asks for an
                // outline and the branch exits before any masking or saving.
                if( FreeCropView.points.size() == 0) {
                    Snackbar snackbar = Snackbar
                            .make(rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);

                    View snackbarView = snackbar.getView();
                    TextView textView = snackbarView.findViewById(R.id.snackbar_text);

                    // Changing the color
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();

                    break;
                }
                boolean eraseMode = FreeCropView.isEraseMode();
                System.out.println("boolean_value" + eraseMode);
                showMaskedResult(eraseMode);

                saveImage();
                break;
            }
            case R.id.rotate:
                resetToolbarState();
                rotateButton.setBackground(getResources().getDrawable(R.drawable.select));
                rotateIcon.setColorFilter(getResources().getColor(R.color.white));
                rotateLabel.setTextColor(getResources().getColor(R.color.white));
                rotationAngle = 90;
                // Rotates the current image, not the original, so four presses bring it back to
                // its starting orientation.
                image = rotateBitmap(image, rotationAngle);
                resultImage.setImageBitmap(null);
                setupCropView();
                break;
        }
    }
    /**
     * Looks up the views and wires the click handler. The ids closeView and CloseView differ only
     * by case and refer to separate views. rootLayout starts INVISIBLE and is shown only when done
     * is pressed.
     */
    public final void initViews(){
        cropContainer = (RelativeLayout)findViewById(R.id.crop_it);

        resetButton =findViewById(R.id.reset);
        resetButton.setOnClickListener(this);

        doneButton =  findViewById(R.id.done);
        doneButton.setOnClickListener(this);
        closeButton=findViewById(R.id.closeView);
        closeButton.setOnClickListener(this);
        ImageView closeIt=findViewById(R.id.CloseView);
        ImageView showIt=findViewById(R.id.show);
        resultImage = findViewById(R.id.our_image);
        rotateButton =findViewById(R.id.rotate);
        rotateButton.setOnClickListener(this);


        backButton=findViewById(R.id.back);
        backButton.setOnClickListener(this);

        rootLayout=findViewById(R.id.rootRelative);
        rootLayout.setVisibility(View.INVISIBLE);

        resetLabel = findViewById(R.id.tv_reset);
        resetIcon = findViewById(R.id.iv_reset);

        rotateLabel = findViewById(R.id.tv_rotate);
        rotateIcon = findViewById(R.id.iv_rotate);


        resetToolbarState();

    }
    /**
     * Returns reset and rotate to their unselected colors with no background, and recolors back
     * and done. It reads fields set in initViews, so it must not run before that method.
     */
    public final void resetToolbarState(){
        // reset toolbar state
        resetIcon.setColorFilter(getResources().getColor(R.color.icon));
        resetLabel.setTextColor(getResources().getColor(R.color.icon));

        rotateIcon.setColorFilter(getResources().getColor(R.color.icon));
        rotateLabel.setTextColor(getResources().getColor(R.color.icon));

        backButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
        doneButton.setColorFilter(getResources().getColor(R.color.colorPrimary));

        resetButton.setBackground(null);
        rotateButton.setBackground(null);
    }

    /**
     * Converts the screen width to dp for the adaptive banner, e.g. 1080 px at density 2.625 gives
     * 411 dp.
     */
    public final AdSize getAdaptiveBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Creates the interstitial with the unit id from Splash_Activity.adConfig. The only callback
     * that does any work reloads the next ad once the shown one is dismissed.
     */
    public final void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this, Splash_Activity.adConfig.getFbInter());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                FreeCropActivity.this.loadInterstitialAd();
            }
        });
    }

    /**
     * Scans every pixel and keeps the smallest box that holds all pixels with nonzero alpha, read
     * from the top byte of the ARGB int. If only (3,5) and (7,9) have alpha, the box runs from
     * left 3 to right 7 and top 5 to bottom 9, giving a 5x5 bitmap. Soft blurred edges count as
     * content, since any alpha above 0 qualifies. If no pixel has alpha, right stays at -1, below
     * left, and null is returned.
     */
    public Bitmap cropToContent(Bitmap original) {
        int width = original.getWidth();
        int height = original.getHeight();
        int top = height, bottom = -1, left = width, right = -1;

        // find the bounding box of all non-transparent pixels
        for (int y = 0; y < original.getHeight(); ++y) {
            for (int x = 0; x < original.getWidth(); ++x) {
                if (((original.getPixel(x, y) >> 24) & 0xff) > 0) {
                    if (x < left) {
                        left = x;
                    }

                    if (x > right) {
                        right = x;
                    }

                    if (y < top) {
                        top = y;
                    }

                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }

        if (right >= left && bottom >= top) {
            return Bitmap.createBitmap(original, left, top, right - left + 1, bottom - top + 1);
        } else {
            // No content pixels
            return null;
        }
    }
    /**
     * Builds the same soft SRC_IN mask as showMaskedResult, but into an ARGB_8888 bitmap the size
     * of the given view. Pixels outside the outline therefore stay fully transparent for
     * cropToContent to trim.
     */
    public final Bitmap captureMaskedView(View view) {

        Bitmap output = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);


        Path path = FreeCropView.outlinePath();


        canvas.drawPath(path,paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(image,0,0, paint);
        return output;

    }
}
