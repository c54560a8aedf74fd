// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

public final class AdRequest {
    public final AdRequestParams params;
    public final String adUnit;
    public final int count;

    public AdRequest(AdRequestParams params, int count) {
        this.params = params;
        this.adUnit = params.adUnit;
        this.count = count;
    }
}
