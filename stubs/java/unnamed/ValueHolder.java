// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Holds a value or an error, whichever is set first; later sets are ignored. */
public final class ValueHolder<T> {
    public final CompletableFuture<T> future = new CompletableFuture<T>();

    public final void setValue(T value) {
        future.complete(value);
    }

    public final void setError(Throwable error) {
        future.completeExceptionally(error);
    }

    public final ReadOnlyValue<T> asReadOnly() {
        return new ReadOnlyValue<T>() {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return future.isDone();
            }

            @Override
            public T get() throws InterruptedException, ExecutionException {
                return future.get();
            }

            @Override
            public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
                return future.get(timeout, unit);
            }
        };
    }
}
