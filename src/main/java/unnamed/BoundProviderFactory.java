package unnamed;

public final class BoundProviderFactory implements InstanceFactory {
    public final ValueProvider<ServiceBinder> tProvider;


    public BoundProviderFactory(ValueProvider<ServiceBinder> tProvider) {
        this.tProvider = tProvider;
    }

    /**
     * Each call reads the provider again and wraps that binder in a new BoundProvider; nothing is
     * cached.
     */
    @Override
    public final Object get() {
        return new BoundProvider(this.tProvider.get());
    }

    public static BoundProviderFactory create(ValueProvider<ServiceBinder> provider) {
        return new BoundProviderFactory(provider);
    }

}
