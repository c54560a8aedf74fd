// Stand-in for the AdMob (Google Mobile Ads) banner classes that the screens use; the SDK is not
// served here. There is no network, so a banner never fills.
package com.google.android.gms.ads;

import android.content.Context;

/** The banner size; only the adaptive banner's width, in dp, is kept. */
public class AdSize {
    public final int width;

    public AdSize(int width) {
        this.width = width;
    }

    /** The anchored adaptive banner size for the given width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp);
    }
}
