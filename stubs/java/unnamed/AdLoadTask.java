// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/** Runs a load on the scheduler and hands its outcome to the callback on the executor. */
public final class AdLoadTask {
    public final Executor scheduler;
    public final Executor executor;
    public final Callable<NativeAd> load;
    public volatile boolean running;

    public AdLoadTask(Executor scheduler, Executor executor, Callable<NativeAd> load) {
        this.scheduler = scheduler;
        this.executor = executor;
        this.load = load;
    }

    public final void start(final CompletionCallback<NativeAd> callback) {
        running = true;
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                NativeAd ad = null;
                Exception failure = null;
                try {
                    ad = load.call();
                } catch (Exception e) {
                    failure = e;
                }
                final NativeAd loaded = ad;
                final Exception error = failure;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        running = false;
                        if (error == null) {
                            callback.onSuccess(loaded);
                        } else {
                            callback.onFailure(error);
                        }
                    }
                });
            }
        });
    }

    public final boolean isRunning() {
        return running;
    }
}
