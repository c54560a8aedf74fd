// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

import java.util.concurrent.Future;

/** The reading side of a ValueHolder: wait for it and read it; get() throws ExecutionException carrying the error. */
public interface ReadOnlyValue<T> extends Future<T> {
}
