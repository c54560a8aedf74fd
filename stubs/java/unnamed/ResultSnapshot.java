// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

import java.util.Map;

/** The error of a batch in which a format failed; carries every format's state. */
public final class ResultSnapshot extends Exception {
    public final Map<AdFormatKey<?>, LoadState> states;

    public ResultSnapshot(Map<AdFormatKey<?>, LoadState> states) {
        super("An ad format failed to load");
        this.states = states;
    }
}
