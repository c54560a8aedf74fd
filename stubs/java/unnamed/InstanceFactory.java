// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

public interface InstanceFactory {
    Object get();
}
