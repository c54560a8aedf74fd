// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/** Listeners, each with the executor it is called on. */
public final class ModuleSet {
    public final List<Map.Entry<Object, Executor>> listeners;

    public ModuleSet(List<Map.Entry<Object, Executor>> listeners) {
        this.listeners = listeners;
    }

    public static final class Builder {
        public final List<Map.Entry<Object, Executor>> listeners = new ArrayList<Map.Entry<Object, Executor>>();

        public final void addListener(Object listener, Executor executor) {
            listeners.add(new AbstractMap.SimpleImmutableEntry<Object, Executor>(listener, executor));
        }

        public final ModuleSet build() {
            return new ModuleSet(listeners);
        }
    }
}
