package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Stream metadata callback bound to one activity and one item. Metadata is forwarded for that
 * item only.
 */
final class LoadResultListener implements PlaybackListener {
    private final Audio158877 activity;
    private final AudioItem item;

    LoadResultListener(Audio158877 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        this.activity.showTrackInfo(this.item, metadata);
    }

    @Override
    public final void onError(String trackId, int error) {
        String message = "onError: " + error + " for: " + trackId;
        // Only error codes -3 and -1 record the track as failed. Every other code leaves
        // failedTrackId unchanged.
        switch (error) {
            case -3:
            case -1:
                this.activity.failedTrackId = trackId;
                break;
            default:
                break;
        }
    }
}
