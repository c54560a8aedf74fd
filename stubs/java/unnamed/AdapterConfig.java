// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

public final class AdapterConfig<T> {
    public final AdFormatKey<T> adFormat;

    public AdapterConfig(AdFormatKey<T> adFormat) {
        this.adFormat = adFormat;
    }

    public final AdFormatKey<T> getAdFormat() {
        return adFormat;
    }
}
