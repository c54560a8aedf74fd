// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

/** Gives a loaded ad to the app's callback and a failure to the loader's failure listener. */
public final class AdLoadCallback implements CompletionCallback<NativeAd> {
    /** AdMob's ERROR_CODE_INTERNAL_ERROR, for failures that carry no code. */
    public static final int INTERNAL_ERROR = 0;

    public final NativeAdLoader loader;
    public final NativeAdCallback<? super NativeAd> callback;
    public final NativeAdComponent component;

    public AdLoadCallback(NativeAdLoader loader, NativeAdCallback<? super NativeAd> callback, NativeAdComponent component) {
        this.loader = loader;
        this.callback = callback;
        this.component = component;
    }

    @Override
    public final void onSuccess(NativeAd ad) {
        callback.onNativeAdLoaded(ad);
    }

    @Override
    public final void onFailure(Exception cause) {
        int errorCode = cause instanceof AdLoadException ? ((AdLoadException) cause).errorCode : INTERNAL_ERROR;
        loader.config.getFailureListener().onAdFailedToLoad(errorCode);
    }
}
