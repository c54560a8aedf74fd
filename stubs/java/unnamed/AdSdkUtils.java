// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

import android.content.Context;
import android.os.Bundle;

public final class AdSdkUtils {
    public static Bundle config;

    /** Keeps the SDK configuration of the latest request. */
    public static void initialize(Context context, Bundle config) {
        AdSdkUtils.config = config;
    }
}
