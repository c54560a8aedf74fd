// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

import androidx.collection.ArrayMap;

public class ArrayMapCompat<K, V> extends ArrayMap<K, V> {
}
