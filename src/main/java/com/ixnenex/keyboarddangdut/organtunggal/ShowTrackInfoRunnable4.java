/*
 * Shows dialog 2 filled from the track alone. It removes dialog 3, clears the pending item and
 * task, takes title and description from the track, blanks artist, album, year and shoutcast,
 * resets the scroll to the top and marks the info as showing.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ShowTrackInfoRunnable4 implements Runnable {

    final Audio158689 activity;
    final AudioItem track;

    ShowTrackInfoRunnable4(Audio158689 activity, AudioItem track) {
        this.activity = activity;
        this.track = track;
    }

    public void run() {
        activity.removeDialog(3);
        activity.gettingTrackInfoItem = null;
        activity.trackInfoTask = null;
        activity.trackInfoTitle = track.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = track.getDescription();
        activity.trackInfoScrollY = 0;
        // The flag is set before showDialog, so it is already true when the dialog is requested.
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
