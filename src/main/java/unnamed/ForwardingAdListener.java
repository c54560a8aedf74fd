/*
 * Relays ad events to seven collaborators. App events go to sender, playback and close go to
 * videoController, and media ready and stopped go to mediaHandler. Expansion goes to clickHandler,
 * loads to loadHandler, and impressions and clicks to their own listeners. The other callbacks are
 * empty, and those not marked final can be overridden by subclasses.
 */
package unnamed;

import android.os.Bundle;

public class ForwardingAdListener extends AdListener {

    public final AdClickListener adClickListener;
    public final ImpressionTracker impressionTracker;
    public final ClickHandler clickHandler;
    /**
     * Although this field is typed LeaveAppHandler, it receives onAdLoaded.
     */
    public final LeaveAppHandler loadHandler;
    public final DataSender sender;
    public final VideoController videoController;
    public final MediaHandler mediaHandler;

    /**
     * The parameter order puts mediaHandler before videoController, unlike the field order, so
     * callers must pass them in this sequence.
     */
    public ForwardingAdListener(AdClickListener adClickListener, ImpressionTracker impressionTracker, ClickHandler clickHandler, LeaveAppHandler loadHandler, DataSender sender, MediaHandler mediaHandler, VideoController videoController) {
        this.adClickListener = adClickListener;
        this.impressionTracker = impressionTracker;
        this.clickHandler = clickHandler;
        this.loadHandler = loadHandler;
        this.sender = sender;
        this.mediaHandler = mediaHandler;
        this.videoController = videoController;
    }

    /**
     * Metadata strings are dropped and nothing is forwarded.
     */
    @Override
    public final void onAdMetadata(String s) {
    }

    @Override
    public final void onAppEvent(String name, String data) {
        sender.sendAppEvent(name, data);
    }

    @Override
    public void onVideoPlayed() {
        videoController.onVideoPlayed();
    }

    /**
     * Closing the ad is reported to videoController, not to the click or load handlers.
     */
    @Override
    public final void onAdClosed() {
        videoController.onAdClosed();
    }

    @Override
    public final void onVideoEnded() {
        videoController.onVideoEnded();
    }

    @Override
    public void onVideoPaused() {
        videoController.onVideoPaused();
    }

    @Override
    public final void onAdLoaded() {
        loadHandler.onAdLoaded();
    }

    @Override
    public final void onImpression() {
        impressionTracker.onImpression();
    }

    @Override
    public void onMetadataReady(MetadataInfo t) {
    }

    @Override
    public final void onAdClicked() {
        adClickListener.onAdClicked();
    }

    @Override
    public final void onMediaReady() {
        mediaHandler.onMediaReady();
    }

    @Override
    public final void onMediaStopped() {
        mediaHandler.onMediaStopped();
    }

    @Override
    public void onAdReset() {
    }

    @Override
    public final void onAdExpanded() {
        clickHandler.onAdExpanded();
    }

    @Override
    public void onProgress(int i) {
    }

    @Override
    public final void onSizeChanged(int i) {
    }

    @Override
    public final void onErrorReported(ErrorCode errCode, String str) {
    }

    @Override
    public final void onRewardEarned(RewardItem rewardItem) {
    }

    @Override
    public void onResultReceived(AdResult result) {
    }

    @Override
    public void onRestoreState(Bundle customData) {

    }
}
