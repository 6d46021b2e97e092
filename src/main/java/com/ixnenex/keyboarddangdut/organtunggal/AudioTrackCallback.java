/*
 * Receives playback events for one track on the activity's behalf. Metadata is passed on to
 * showTrackInfo together with the bound track. For error codes -1 and -3 the failing URL is stored
 * in lastBadHtml, and every other code is ignored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class AudioTrackCallback implements PlaybackListener {

    final Audio158689 activity;
    final AudioItem track;

    AudioTrackCallback(Audio158689 activity, AudioItem track) {
        this.activity = activity;
        this.track = track;
    }

    @Override
    public void onMetadata(StreamMetadata metadata) {
        activity.showTrackInfo(track, metadata);
    }

    @Override
    public void onError(String url, int message) {
        String errorString =
                "onError: " + message +
                " for: " + url;
        // Remember the URL that failed for these error codes.
        switch (message) {
        // Both codes fall through to one store, so a later failure overwrites the URL stored by an
        // earlier one.
        case -1: 
        case -3: 
            activity.lastBadHtml = url;
            break;

        default:
            break;
        }
    }
}
