package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Hands the track and load result to access$3200, opens dialog 2 with trackInfoShowing set, and
 * only then calls access$4100 with the media id.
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
        Audio158862.access$3200(this.activity, this.track, this.loadResult);
        Audio158862.access$4600(this.activity);
        this.activity.trackInfoShowing = true;
        this.activity.showDialog(2);
        Audio158862.access$4100(this.activity, this.track.getUri());
    }
}
