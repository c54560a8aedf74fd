// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

import android.os.Bundle;

/** What the app asks for: the SDK configuration and the ad unit. */
public class AdRequestParams {
    public final Bundle config;
    public final String adUnit;

    public AdRequestParams(Bundle config, String adUnit) {
        this.config = config;
        this.adUnit = adUnit;
    }
}
