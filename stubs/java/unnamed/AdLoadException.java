// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

/** A failed ad load, with AdMob's error code. */
public class AdLoadException extends Exception {
    public final int errorCode;

    public AdLoadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
