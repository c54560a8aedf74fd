// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

import android.content.Context;

public interface FallbackChecker {
    int check(Context context, int version);
}
