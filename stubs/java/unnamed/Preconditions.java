// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

public final class Preconditions {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
