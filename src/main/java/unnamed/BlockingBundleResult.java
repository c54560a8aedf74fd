/*
 * Hands a Bundle from onBundle to a thread blocked in awaitBundle, using the AtomicReference as
 * both the holder and the monitor. resultReady marks delivery. awaitString and castFromBundle then
 * pull the "r" entry out as a typed value.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class BlockingBundleResult extends BundleCallback {
    public final AtomicReference<Bundle> resultBundle = new AtomicReference();
    public boolean resultReady;

    public BlockingBundleResult() {
    }

    /**
     * Waits at most timeoutMillis (0 waits until the bundle comes). Returns null on interrupt or
     * when no bundle has been set yet. resultReady is read under the lock, so a bundle delivered
     * before the wait is not missed.
     */
    public final Bundle awaitBundle(long timeoutMillis) {
        synchronized (this.resultBundle) {
            if (!this.resultReady) {
                try {
                    do {
                        // With a non-zero timeout this waits once, so a timeout or early wakeup
                        // falls through and returns whatever is stored, possibly null. Only a zero
                        // timeout loops until resultReady is set.
                        this.resultBundle.wait(timeoutMillis);
                    } while (timeoutMillis == 0 && !this.resultReady);
                } catch (InterruptedException e) {
                    return null;
                }
            }

            return this.resultBundle.get();
        }
    }

    public final String awaitString(long timeoutMillis) {
        return castFromBundle(this.awaitBundle(timeoutMillis), String.class);
    }

    public final void onBundle(Bundle bundle) {
        synchronized (this.resultBundle) {
            try {
                // The value and the flag both change under the same lock the waiter holds, and
                // notify in finally wakes one waiting thread even if the set throws.
                this.resultBundle.set(bundle);
                this.resultReady = true;
            } finally {
                this.resultBundle.notify();
            }

        }
    }

    /**
     * Returns null when the bundle is null or has no "r" entry. A value of another type is logged
     * under tag "AM" and the ClassCastException is rethrown.
     */
    public static <T> T castFromBundle(Bundle bundle, Class<T> clazz) {
        Object obj;
        if (bundle != null && (obj = bundle.get("r")) != null) {
            T result;
            try {
                result = clazz.cast(obj);
            } catch (ClassCastException e) {
                String expectedType = clazz.getCanonicalName();
                String receivedType = obj.getClass().getCanonicalName();

                Log.w(
                        "AM",
                        String.format("Unexpected object type. Expected, Received" + ": %s, %s", expectedType, receivedType),
                        e);
                throw e;
            }

            return result;
        } else {
            return null;
        }
    }
}
