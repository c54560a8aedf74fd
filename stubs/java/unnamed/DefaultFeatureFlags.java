// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

/** Provides the default flags: off. */
public final class DefaultFeatureFlags implements InstanceProvider<FeatureFlags> {
    @Override
    public final FeatureFlags get() {
        return new FeatureFlags() {
            @Override
            public boolean isEnabled() {
                return false;
            }
        };
    }
}
