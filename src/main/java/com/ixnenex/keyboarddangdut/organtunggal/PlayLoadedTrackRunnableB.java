/*
 * Turns a finished metadata load into the track-info dialog. Dialog 3 is removed first, so it is
 * gone before dialog 2 opens. The info fields are filled through the static fillTrackInfo, which
 * receives the activity explicitly.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Hands the track and load result to fillTrackInfo, then opens dialog 2 with showingTrackInfo set.
 */
final class PlayLoadedTrackRunnableB implements Runnable {
    
    final Audio158860 activity;
    final AudioItem track;
    final StreamMetadata loadResult;
    
    PlayLoadedTrackRunnableB(Audio158860 activity, AudioItem track, StreamMetadata loadResult) {
        this.activity = activity;
        this.track = track;
        this.loadResult = loadResult;
    }
    @Override
    public void run() {
        this.activity.removeDialog(3);
        Audio158860.fillTrackInfo(this.activity, this.track, this.loadResult);
        // Zero here makes ScrollToBottomRunnableB place the new dialog's scroll view at the top,
        // not at the last saved offset.
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
