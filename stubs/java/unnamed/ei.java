// Stand-in for the AdMob (Google Mobile Ads) banner classes, used by the screens under obfuscated
// names; the SDK is not served here. There is no network, so a banner never fills.
package unnamed;

import android.content.Context;

/** The banner size (AdSize); only the adaptive banner's width, in dp, is kept. */
public class ei {
    public final int width;

    public ei(int width) {
        this.width = width;
    }

    /** The anchored adaptive banner size for the given width in dp. */
    public static ei a(Context context, int widthDp) {
        return new ei(widthDp);
    }
}
