// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

/** Builds the component of one native ad load. */
public final class NativeAdBuilder {
    public RequestConfig requestConfig;
    public ModuleSet moduleSet;
    public AdModule adModule;

    public final void setRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    public final void setModuleSet(ModuleSet moduleSet) {
        this.moduleSet = moduleSet;
    }

    public final void setAdModule(AdModule adModule) {
        this.adModule = adModule;
    }

    public final NativeAdComponent build() {
        return new NativeAdComponent(requestConfig, moduleSet, adModule);
    }
}
