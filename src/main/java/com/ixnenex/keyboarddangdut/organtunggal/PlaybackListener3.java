/*
 * Playback listener bound to one item. Stream metadata is handed to deliverTrackInfo with that
 * item. Errors with code -1 or -3 store the failing url in lastHtml, and other codes change no
 * state.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class PlaybackListener3
implements PlaybackListener {
    final Audio158775 activity;
    final AudioItem item;

    PlaybackListener3(Audio158775 audio158775, AudioItem audioItem) {
        this.activity = audio158775;
        this.item = audioItem;
    }

    @Override
    public final void onError(String url, int code) {
        String message = "onError: " + code + " for: " + url;
        switch (code) {
            default: {
                break;
            }
            case -1: 
            case -3: {
                this.activity.lastHtml = url;
            }
        }
    }

    @Override
    public final void onMetadata(StreamMetadata streamMetadata) {
        // Passing the stored item ties the metadata to the track this listener was made for.
        Audio158775.deliverTrackInfo(this.activity, this.item, streamMetadata);
    }
}
