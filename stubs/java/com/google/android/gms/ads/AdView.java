// Stand-in for the AdMob (Google Mobile Ads) banner classes that the screens use; the SDK is not
// served here. There is no network, so a banner never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** The banner view. */
public class AdView extends FrameLayout {
    public AdSize adSize;
    public String adUnitId;
    public AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad server answers, so the listener hears no fill. */
    public void loadAd(AdRequest request) {
        if (adListener != null) {
            // Fails at once here; the real AdView loads asynchronously.
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }
}
