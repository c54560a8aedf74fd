// Stand-in for the AdMob (Google Mobile Ads) banner classes, used by the screens under obfuscated
// names; the SDK is not served here. There is no network, so a banner never fills.
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/** The banner view (AdView). */
public class fi extends FrameLayout {
    /** AdMob's ERROR_CODE_NO_FILL. */
    public static final int NO_FILL = 3;

    public ei adSize;
    public String adUnitId;
    public bi adListener;

    public fi(Context context) {
        super(context);
    }

    public void setAdSize(ei adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(bi adListener) {
        this.adListener = adListener;
    }

    /** Loads an ad: no ad server answers, so the listener hears no fill. */
    public void a(di request) {
        if (adListener != null) {
            adListener.a(NO_FILL);
        }
    }
}
