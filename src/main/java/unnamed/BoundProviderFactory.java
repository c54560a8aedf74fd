/*
 * Builds a new BoundProvider on every get call, asking binderProvider for a ServiceBinder each
 * time rather than holding one.
 */
package unnamed;

public final class BoundProviderFactory implements InstanceFactory {
    public final ValueProvider<ServiceBinder> binderProvider;


    public BoundProviderFactory(ValueProvider<ServiceBinder> binderProvider) {
        this.binderProvider = binderProvider;
    }

    @Override
    public final Object get() {
        return new BoundProvider(this.binderProvider.get());
    }

    /**
     * Static shorthand for the constructor.
     */
    public static BoundProviderFactory create(ValueProvider<ServiceBinder> provider) {
        return new BoundProviderFactory(provider);
    }

}
