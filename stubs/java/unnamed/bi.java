// Stand-in for the AdMob (Google Mobile Ads) banner classes, used by the screens under obfuscated
// names; the SDK is not served here. There is no network, so a banner never fills.
package unnamed;

/** The banner's listener (AdListener); both callbacks do nothing unless overridden. */
public abstract class bi {
    /** Failed to load, with AdMob's error code. */
    public void a(int errorCode) {
    }

    /** Loaded. */
    public void d() {
    }
}
