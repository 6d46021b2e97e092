/*
 * For Audio158690, this removes dialog 3, fills the track-info fields through applyTrackInfo from
 * the track and its stream metadata, resets the scroll to the top, marks the info as showing and
 * shows dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class TrackInfoApplyRunnable implements Runnable {

    final Audio158690 activity;
    final AudioItem track;
    final StreamMetadata info;

    TrackInfoApplyRunnable(Audio158690 activity, AudioItem track, StreamMetadata info) {
        this.activity = activity;
        this.track = track;
        this.info = info;
    }

    public void run() {
        activity.removeDialog(3);
        activity.applyTrackInfo(track, info);
        // The scroll is reset after applyTrackInfo, so the new content opens at the top.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
