/*
 * Supplies FeatureFlags through a provider wrapped by Providers.memoize, with a static default
 * instance that isEnabled reads.
 */
package unnamed;

public final class FeatureFlagsProvider implements InstanceProvider {

    public static FeatureFlagsProvider instance = new FeatureFlagsProvider();
    public final InstanceProvider<FeatureFlags> provider;

    public FeatureFlagsProvider(final InstanceProvider<FeatureFlags> instanceProvider) {
        this.provider = Providers.memoize(instanceProvider);
    }

    public static boolean isEnabled() {
        // Goes through the static instance field, so replacing instance changes what every later
        // call sees.
        return ((FeatureFlags) instance.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }

    /**
     * Wraps DefaultFeatureFlags in memoize here, and the other constructor wraps the result in
     * memoize again.
     */
    public FeatureFlagsProvider() {
        this(Providers.memoize(new DefaultFeatureFlags()));
    }
}
