// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

public interface AdFailureListener {
    /** errorCode is AdMob's: 1 invalid request, 3 no fill. */
    void onAdFailedToLoad(int errorCode);
}
