package com.ixnenex.keyboarddangdut.organtunggal;

final class ShowTrackInfoRunnable4 implements Runnable {

    final Audio158689 activity;
    final AudioItem track;

    ShowTrackInfoRunnable4(Audio158689 activity, AudioItem track) {
        this.activity = activity;
        this.track = track;
    }

    /**
     * Fallback that fills only title and detail. The other fields are emptied so the previous
     * track's values do not show in dialog 2.
     */
    public void run() {
        activity.removeDialog(3);
        Audio158689.access$5000(activity);
        Audio158689.access$5300(activity);
        activity.trackInfoTitle = track.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDetail = track.getDescription();
        Audio158689.access$4600(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
