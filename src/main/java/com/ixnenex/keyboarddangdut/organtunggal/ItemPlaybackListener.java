/*
 * Playback listener tied to one track: metadata is passed to the activity with that track, and
 * error codes -1 and -3 record the failing url in lastBadHtml.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ItemPlaybackListener implements PlaybackListener {
    final Audio158680 activity;
    final AudioItem item;

    ItemPlaybackListener(Audio158680 audio, AudioItem trackItem) {
        activity = audio;
        item = trackItem;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        Audio158680.postTrackInfo(activity, item, metadata);
    }

    @Override
    public final void onError(String url, int errorCode) {
        new StringBuilder("onError: ").append(errorCode).append(" for: ").append(url);
        // Any other error code is ignored.
        switch (errorCode) {
            case -3:
            case -1:
                activity.lastBadHtml = url;
                return;
            default:
        }
    }
}
