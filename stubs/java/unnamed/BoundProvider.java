// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

public final class BoundProvider {
    public final ServiceBinder binder;

    public BoundProvider(ServiceBinder binder) {
        this.binder = binder;
    }
}
