/*
 * Playback listener tied to one AudioItem. Metadata events are forwarded with that item to the
 * activity's updateTrackInfo. Error codes -1 and -3 store the failing url in the activity's
 * lastHtml field, and any other code is ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class LegacyPlaybackListener implements PlaybackListener {
    final Audio158789 activity;
    final AudioItem item;

    LegacyPlaybackListener(Audio158789 audio, AudioItem audioItem) {
        this.activity = audio;
        this.item = audioItem;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        this.activity.updateTrackInfo(this.item, metadata);
    }

    @Override
    public final void onError(String url, int error) {
        new StringBuilder("onError: ").append(error).append(" for: ").append(url);
        switch (error) {
            case -3:
            case -1:
                this.activity.lastHtml = url;
                return;
            default:
                return;
        }
    }
}
