// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

public interface AdLoader<T> {
    boolean loadAd(AdRequestParams params, String adUnitId, AdOptions options, NativeAdCallback<? super T> callback);

    boolean isLoading();
}
