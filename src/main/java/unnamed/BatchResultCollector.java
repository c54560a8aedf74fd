/*
 * Collects one string result per distinct ad format key and publishes them all at once. The
 * constructor maps each config's format to null in pendingStates and sets remaining to the number
 * of distinct keys. Each recordResult call stores the state and value and counts down by one. When
 * the count reaches zero, resultHolder gets the results map, or, if any state was not a success,
 * an error wrapping pendingStates.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

public final class BatchResultCollector {
    public int remaining;
    public final ArrayMapCompat<AdFormatKey<?>, LoadState> pendingStates = new ArrayMapCompat();
    public final ValueHolder<Map<AdFormatKey<?>, String>> resultHolder = new ValueHolder();
    public final ArrayMapCompat<AdFormatKey<?>, String> results = new ArrayMapCompat();
    public boolean hasErrors = false;

    public BatchResultCollector(Iterable<? extends AdapterConfig<?>> configs) {
        for (AdapterConfig<?> config : configs) {
            this.pendingStates.put(config.getAdFormat(), null);
        }

        // Duplicate formats collapse into one key, so three configs with two distinct formats give
        // remaining = 2.
        this.remaining = this.pendingStates.keySet().size();
    }

    public final ReadOnlyValue<Map<AdFormatKey<?>, String>> getResult() {
        return this.resultHolder.asReadOnly();
    }

    public final Set<AdFormatKey<?>> getKeys() {
        return this.pendingStates.keySet();
    }

    public final void recordResult(AdFormatKey<?> key, LoadState state, String value) {
        this.pendingStates.put(key, state);
        this.results.put(key, value);
        --this.remaining;
        if (!state.isSuccess()) {
            this.hasErrors = true;
        }

        if (this.remaining == 0) {
            if (this.hasErrors) {
                ResultSnapshot failure = new ResultSnapshot(this.pendingStates);
                this.resultHolder.setError(failure);
            } else {
                this.resultHolder.setValue(this.results);
            }
        }

    }


}
