// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

public final class Providers {
    /** Asks the wrapped provider once, on the first get(), and keeps its answer. */
    public static <T> InstanceProvider<T> memoize(final InstanceProvider<T> provider) {
        return new InstanceProvider<T>() {
            boolean asked;
            T value;

            @Override
            public synchronized T get() {
                if (!asked) {
                    value = provider.get();
                    asked = true;
                }
                return value;
            }
        };
    }
}
