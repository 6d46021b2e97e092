/*
 * Turns a loaded metadata result into the track-info dialog. Dialog 3 is closed before dialog 2
 * opens, and the fields are filled through the instance method setTrackInfo.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Hands the track and load result to setTrackInfo, then opens dialog 2 with showingTrackInfo set.
 */
final class PlayLoadedTrackRunnableC implements Runnable {
    
    final Audio158862 activity;
    final AudioItem track;
    final StreamMetadata loadResult;
    
    PlayLoadedTrackRunnableC(Audio158862 activity, AudioItem track, StreamMetadata loadResult) {
        this.activity = activity;
        this.track = track;
        this.loadResult = loadResult;
    }
    @Override
    public void run() {
        this.activity.removeDialog(3);
        this.activity.setTrackInfo(this.track, this.loadResult);
        // Zeroing the saved offset makes the freshly opened dialog start at the top rather than
        // where the last one was left.
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
