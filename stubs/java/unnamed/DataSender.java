// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

public interface DataSender {
    void sendAppEvent(String name, String data);
}
