// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

public final class LoadState {
    public final boolean success;

    public LoadState(boolean success) {
        this.success = success;
    }

    public final boolean isSuccess() {
        return success;
    }
}
