// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

public final class NativeAdComponent {
    public final RequestConfig requestConfig;
    public final ModuleSet moduleSet;
    public final AdModule adModule;
    public final StatusTracker statusTracker = new StatusTracker();
    public final AdServerLoader adLoader;

    public NativeAdComponent(RequestConfig requestConfig, ModuleSet moduleSet, AdModule adModule) {
        this.requestConfig = requestConfig;
        this.moduleSet = moduleSet;
        this.adModule = adModule;
        this.adLoader = new AdServerLoader(requestConfig);
    }

    public final StatusTracker getStatusTracker() {
        return statusTracker;
    }

    public final AdServerLoader getAdLoader() {
        return adLoader;
    }
}
