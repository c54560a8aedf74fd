/*
 * Caches availability results per SDK version in a SparseIntArray, with -1 marking a missing
 * entry. It asks fallbackChecker only when neither an exact entry nor a higher version cached as 0
 * answers the query.
 */
package unnamed;

import android.content.Context;
import android.util.SparseIntArray;

public class ServiceAvailabilityCache {
    public final SparseIntArray sdkVersionCache;
    public FallbackChecker fallbackChecker;

    public ServiceAvailabilityCache(FallbackChecker fallbackChecker) {
        this.sdkVersionCache = new SparseIntArray();
        Preconditions.checkNotNull(fallbackChecker);
        this.fallbackChecker = fallbackChecker;
    }

    public int getAvailability(Context context, ServiceApi.ServiceQuery query) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(query);
        if (!query.isValid()) {
            // Invalid queries return 0 without reading or writing the cache.
            return 0;
        } else {
            int sdkVersion = query.getVersion();
            int result = this.sdkVersionCache.get(sdkVersion, -1);
            if (result != -1) {
                return result;
            } else {
                // A higher version already cached as 0 also answers this lower one.
                for (int i = 0; i < this.sdkVersionCache.size(); ++i) {
                    int key = this.sdkVersionCache.keyAt(i);
                    if (key > sdkVersion && this.sdkVersionCache.get(key) == 0) {
                        result = 0;
                        break;
                    }
                }

                if (result == -1) {
                    // Example: with {30: 0} cached, a query for 28 gets 0 from the loop and caches
                    // it. With {30: 1} cached, the checker is called for 28.
                    result = this.fallbackChecker.check(context, sdkVersion);
                }

                this.sdkVersionCache.put(sdkVersion, result);
                return result;
            }
        }
    }

    public void clearCache() {
        // Clearing sends every version back through the checker on its next query.
        this.sdkVersionCache.clear();
    }
}
