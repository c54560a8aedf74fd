// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

/** Options asking for a number of ads. */
public class AdSizeOptions extends AdOptions {
    public final int size;

    public AdSizeOptions(int size) {
        this.size = size;
    }
}
