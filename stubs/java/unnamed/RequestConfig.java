// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

import android.content.Context;

public final class RequestConfig {
    public final Context context;
    public final AdRequest adRequest;

    public RequestConfig(Context context, AdRequest adRequest) {
        this.context = context;
        this.adRequest = adRequest;
    }

    public static final class Builder {
        public Context context;
        public AdRequest adRequest;

        public final void setContext(Context context) {
            this.context = context;
        }

        public final void setAdRequest(AdRequest adRequest) {
            this.adRequest = adRequest;
        }

        public final RequestConfig build() {
            return new RequestConfig(context, adRequest);
        }
    }
}
