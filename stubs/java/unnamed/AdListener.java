// Stand-in for an ad SDK internal type (the ad SDK is not served here).
package unnamed;

import android.os.Bundle;

/** Every ad callback; each does nothing unless overridden. */
public abstract class AdListener {
    public void onAdMetadata(String metadata) {
    }

    public void onAppEvent(String name, String data) {
    }

    public void onVideoPlayed() {
    }

    public void onAdClosed() {
    }

    public void onVideoEnded() {
    }

    public void onVideoPaused() {
    }

    public void onAdLoaded() {
    }

    public void onImpression() {
    }

    public void onMetadataReady(MetadataInfo metadata) {
    }

    public void onAdClicked() {
    }

    public void onMediaReady() {
    }

    public void onMediaStopped() {
    }

    public void onAdReset() {
    }

    public void onAdExpanded() {
    }

    public void onProgress(int progress) {
    }

    public void onSizeChanged(int size) {
    }

    public void onErrorReported(ErrorCode errorCode, String message) {
    }

    public void onRewardEarned(RewardItem rewardItem) {
    }

    public void onResultReceived(AdResult result) {
    }

    public void onRestoreState(Bundle customData) {
    }
}
