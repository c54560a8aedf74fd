// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here.
// There is no network, so an ad never fills: it says so to its listener and shows nothing.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    public final int errorCode;
    public final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
