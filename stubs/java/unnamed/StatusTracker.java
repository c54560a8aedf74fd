// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

public final class StatusTracker {
    public int status;

    public final void setStatus(int status) {
        this.status = status;
    }
}
