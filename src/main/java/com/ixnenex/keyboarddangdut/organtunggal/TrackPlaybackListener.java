/*
 * Playback listener tied to one AudioItem. Metadata events go with that item to the activity's
 * postTrackInfo. Error codes -1 and -3 record the failing url in the activity's lastBad7Html
 * field, and all other codes are ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackPlaybackListener implements PlaybackListener {
    final Audio158788 activity;
    final AudioItem item;

    TrackPlaybackListener(Audio158788 audio, AudioItem audioItem) {
        this.activity = audio;
        this.item = audioItem;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        this.activity.postTrackInfo(this.item, metadata);
    }

    @Override
    public final void onError(String url, int error) {
        new StringBuilder("onError: ").append(error).append(" for: ").append(url);
        switch (error) {
            case -3:
            case -1:
                this.activity.lastBad7Html = url;
                return;
            default:
                return;
        }
    }
}
