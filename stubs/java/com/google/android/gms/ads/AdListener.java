// Stand-in for the AdMob (Google Mobile Ads) banner classes that the screens use; the SDK is not
// served here. There is no network, so a banner never fills.
package com.google.android.gms.ads;

/** The banner's listener; both callbacks do nothing unless overridden. */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
