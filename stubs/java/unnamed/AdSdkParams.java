// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

/** The app's listeners for native ads and the ad module. */
public class AdSdkParams {
    public AdListener adListener;
    public AdFailureListener failureListener;
    public AdClickListener clickListener;
    public ImpressionTracker impressionListener;
    public AdListener metadataListener;
    public AdModule adModule;

    public final AdListener getAdListener() {
        return adListener;
    }

    public final AdFailureListener getFailureListener() {
        return failureListener;
    }

    public final AdClickListener getClickListener() {
        return clickListener;
    }

    public final ImpressionTracker getImpressionListener() {
        return impressionListener;
    }

    public final AdListener getMetadataListener() {
        return metadataListener;
    }

    public final AdModule getAdModule() {
        return adModule;
    }
}
