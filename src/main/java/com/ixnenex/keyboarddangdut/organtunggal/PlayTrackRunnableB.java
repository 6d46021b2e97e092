/*
 * Opens the track-info dialog from the track alone: it removes dialog 3, drops the pending lookup,
 * uses only the title and description, blanks the other fields, resets the scroll and shows dialog
 * 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class PlayTrackRunnableB implements Runnable {
    
    final Audio158860 activity;
    final AudioItem track;
    
    PlayTrackRunnableB(Audio158860 activity, AudioItem track) {
        this.activity = activity;
        this.track = track;
    }
    @Override
    public void run() {
        this.activity.removeDialog(3);
        // With trackInfoTask null, a later cancel through CancelTaskListenerB2 skips all of its
        // steps.
        this.activity.pendingItem = null;
        this.activity.trackInfoTask = null;
        this.activity.trackInfoTitle = track.getTitle();
        // Set to empty strings rather than null, so nothing from a previous lookup shows in this
        // dialog.
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = track.getDescription();
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
