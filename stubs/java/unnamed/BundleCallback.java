// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

import android.os.Bundle;

public abstract class BundleCallback {
    public abstract void onBundle(Bundle bundle);
}
