// Stand-in for an ad SDK internal type (the ad SDK is not served here). There is no ad server,
// so every load ends in no fill.
package unnamed;

import java.util.concurrent.Callable;

/** Loads the request's ads from the ad server. */
public final class AdServerLoader {
    public final RequestConfig requestConfig;

    public AdServerLoader(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    /** The load, to be run by an AdLoadTask. No ad server is reachable, so it ends in no fill. */
    public final Callable<NativeAd> load() {
        return new Callable<NativeAd>() {
            @Override
            public NativeAd call() throws AdLoadException {
                throw new AdLoadException(com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL, "No fill");
            }
        };
    }
}
