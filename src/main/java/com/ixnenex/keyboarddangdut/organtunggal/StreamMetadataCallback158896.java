/*
 * Routes a metadata fetch for one item to an Audio158896 activity. Success calls the static
 * Audio158896.showTrackInfo, and some failures save the url in lastTrackInfoHtml.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * receives a live stream's metadata for the track info dialog. A failed fetch with code -1 or -3
 * stores the URL, so the same stream is not fetched again.
 */
final class StreamMetadataCallback158896 implements PlaybackListener {
    final Audio158896 activity;
    final AudioItem item;

    StreamMetadataCallback158896(Audio158896 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        Audio158896.showTrackInfo(activity, item, metadata);
    }

    @Override
    public final void onError(String url, int error) {
        // Any code but -1 or -3 is ignored, so lastTrackInfoHtml keeps its earlier value.
        switch (error) {
            case -3:
            case -1:
                activity.lastTrackInfoHtml = url;
                break;
            default:
                break;
        }
    }
}
