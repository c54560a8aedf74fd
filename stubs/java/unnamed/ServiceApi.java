// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

public final class ServiceApi {
    public static class ServiceQuery {
        public final boolean valid;
        public final int version;

        public ServiceQuery(boolean valid, int version) {
            this.valid = valid;
            this.version = version;
        }

        public final boolean isValid() {
            return valid;
        }

        public final int getVersion() {
            return version;
        }
    }
}
