// Stand-in for the AdMob (Google Mobile Ads) banner classes that the screens use; the SDK is not
// served here. There is no network, so a banner never fills.
package com.google.android.gms.ads;

/** The ad request, made by its Builder. */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
