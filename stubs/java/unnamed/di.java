// Stand-in for the AdMob (Google Mobile Ads) banner classes, used by the screens under obfuscated
// names; the SDK is not served here. There is no network, so a banner never fills.
package unnamed;

/** The ad request (AdRequest), built by di.a. */
public class di {
    public static class a {
        public di a() {
            return new di();
        }
    }
}
