/*
 * Removes dialog 3, fills Audio158689's track-info fields from the track and its stream metadata
 * through fillTrackInfo, resets the scroll, marks the info as showing and shows dialog 2. It then
 * passes the track's URI to isNewHtml and ignores the result.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoRunnable2 implements Runnable {

    final Audio158689 activity;
    final AudioItem track;
    final StreamMetadata info;

    TrackInfoRunnable2(Audio158689 activity, AudioItem track, StreamMetadata info) {
        this.activity = activity;
        this.track = track;
        this.info = info;
    }

    @Override
    public void run() {
        activity.removeDialog(3);
        activity.fillTrackInfo(track, info);
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
        // This runs after showDialog, so the dialog has already been requested when the URI is
        // checked.
        activity.isNewHtml(track.getUri());
    }
}
