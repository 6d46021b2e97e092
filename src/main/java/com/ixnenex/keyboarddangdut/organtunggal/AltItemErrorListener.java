package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Receives stream metadata or a load error for one item.
 * Type: PlaybackListener callback
 */
final class AltItemErrorListener implements PlaybackListener {
    // Owner and current item under evaluation.
    final Audio158769 activity;
    final AudioItem item;

    AltItemErrorListener(Audio158769 audio, AudioItem audioItem) {
        activity = audio;
        item = audioItem;
    }

    @Override
    public final void onMetadata(StreamMetadata streamMetadata) {
        // Passes along the item this listener was built for.
        activity.fetchTrackInfo(item, streamMetadata);
    }

    /**
     * Codes -3 and -1 store the failing url in lastHtml. All other codes leave the activity
     * unchanged.
     */
    @Override
    public final void onError(String url, int error) {
        String stamp = "onError: " + error + " for: " + url;

        switch (error) {
            case -3:
            case -1:
                activity.lastHtml = url;
                break;
            default:
                break;
        }
    }
}
