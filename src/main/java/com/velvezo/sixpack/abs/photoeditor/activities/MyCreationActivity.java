/*
 * Lists saved creations from the app's picture folder in a three-column grid, and takes callbacks
 * from the adapter to share or delete one. onCreate clears the static imagePaths list, fills it
 * through loadImages and passes it to MyCreationAdapter. The adapter and both callbacks therefore
 * index the same list by position, and a banner ad is loaded into adContainer.
 */
package com.velvezo.sixpack.abs.photoeditor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.velvezo.sixpack.abs.photoeditor.R;
import com.velvezo.sixpack.abs.photoeditor.splash.activity.Splash_Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppData;
import unnamed.MyCreationAdapter;

public class MyCreationActivity extends AppCompatActivity implements MyCreationAdapter.OnImageActionListener {

    /**
     * Static, so it outlives the activity; onCreate clears it before loading so an earlier visit's
     * paths don't repeat.
     */
    public static ArrayList<String> imagePaths = new ArrayList<String>();
    public ImageView back;
    public RecyclerView recyclerView;
    public MyCreationAdapter myImageAdapter;
    public FrameLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_creation);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        back = (ImageView) findViewById(R.id.iv_back);

        adContainer=findViewById(R.id.adMobView);

        loadBannerAd();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imagePaths.clear();

        loadImages(new File(getImageFolderPath() + "/"));

        recyclerView = (RecyclerView) findViewById(R.id.rv_mycreation);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        myImageAdapter = new MyCreationAdapter(this, MyCreationActivity.this, imagePaths);
        recyclerView.setAdapter(myImageAdapter);
    }

    /**
     * The banner view is added only once it loads; until then the container is emptied.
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

            this.adContainer.removeAllViews();

        }
    }

    public final AdSize getAdaptiveBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    @Override
    public void shareImage(int position) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());


        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePaths.get(position))));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));

    }

    @Override
    public void deleteImage(int position) {

        File file = new File(imagePaths.get(position));
        if (file.exists()) {
            file.delete();
        }
        imagePaths.remove(position);
        myImageAdapter.refresh();
        if(imagePaths.size() == 0){
            Toast.makeText(MyCreationActivity.this,"No Image Found..",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the path to external storage, then Pictures, then AppData.folderName; the catch
     * branch builds the same path without Pictures.
     */
    public final String getImageFolderPath() {
        try {
            return Environment.getExternalStorageDirectory() + File.separator
                    + "Pictures" + File.separator + AppData.folderName;
        } catch (Exception e) {
            return Environment.getExternalStorageDirectory() + File.separator
                    + AppData.folderName;
        }
    }

    /**
     * Skips files of 1024 bytes or less and keeps paths that contain .jpg, .png or .jpeg anywhere
     * in the string. The reverse scan order does not affect the result, since the list is then
     * sorted and reversed into descending path order, e.g. img_2 before img_10. A missing folder
     * makes listFiles return null, which leaves the list empty.
     */
    public final void loadImages(File root) {
        File[] listfile = root.listFiles();
        if (listfile != null) {
            for (int i = listfile.length - 1; i >= 0; i--) {

                String path = listfile[i].toString();
                File file = new File(path);
                Log.d(file.length() + "", file.length() + "");
                if (file.length() <= 1024)
                {
                    Log.e("Invalid Image", "Delete Image");
                }
                else
                {
                    if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg"))
                    {
                        imagePaths.add(path);
                    }
                }
                System.out.println(path);
            }
            Collections.sort(imagePaths);
            Collections.reverse(imagePaths);
        } else {
            System.out.println("Empty Folder");
        }
    }
}
