// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

public final class AdRequestBuilder {
    public AdRequestParams params;
    public int count;

    public final void setRequestParams(AdRequestParams params) {
        this.params = params;
    }

    public final void setAdCount(int count) {
        this.count = count;
    }

    public final AdRequest build() {
        return new AdRequest(params, count);
    }
}
