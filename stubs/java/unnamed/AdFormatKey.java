// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

/** Names one ad format; keys compare by identity. */
public final class AdFormatKey<T> {
    public final String name;

    public AdFormatKey(String name) {
        this.name = name;
    }
}
