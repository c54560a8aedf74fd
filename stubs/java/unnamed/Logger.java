// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

import android.util.Log;

public final class Logger {
    public static void warn(String message) {
        Log.w("Ads", message);
    }
}
