// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

import java.util.concurrent.Executor;

/** executor runs listeners and load outcomes; scheduler runs the loads. */
public class ExecutorProvider {
    public final Executor executor;
    public final Executor scheduler;

    public ExecutorProvider(Executor executor, Executor scheduler) {
        this.executor = executor;
        this.scheduler = scheduler;
    }

    public final Executor get() {
        return executor;
    }

    public final Executor getExecutor() {
        return executor;
    }

    public final Executor getScheduler() {
        return scheduler;
    }

    public final NativeAdBuilder getRequestBuilder() {
        return new NativeAdBuilder();
    }
}
