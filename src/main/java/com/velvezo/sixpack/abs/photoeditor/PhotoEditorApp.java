package com.velvezo.sixpack.abs.photoeditor;

import android.app.Application;

import com.velvezo.sixpack.abs.photoeditor.splash.activity.Splash_Activity;

/**
 * Created before any activity, which is what makes the ad config set in onCreate available to
 * every screen.
 */
public class PhotoEditorApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Every screen reads the ad ids from here, so they are set before any of them starts.
        Splash_Activity.adConfig = new Splash_Activity.AdConfig(getString(R.string.admob_banner_id), getString(R.string.fb_inter_id));
    }
}
