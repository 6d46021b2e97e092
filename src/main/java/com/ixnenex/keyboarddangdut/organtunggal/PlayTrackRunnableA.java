/*
 * Opens the track-info dialog using only the track's own title and description. It closes dialog
 * 3, drops the lookup state, blanks artist, album, year and shoutcast, resets the scroll offset
 * and shows dialog 2.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class PlayTrackRunnableA implements Runnable {
    
    final Audio158789 activity;
    final AudioItem track;
    
    PlayTrackRunnableA(Audio158789 activity, AudioItem track) {
        this.activity = activity;
        this.track = track;
    }
    @Override
    public void run() {
        this.activity.removeDialog(3);
        // Both fields are cleared, so a later cancel through CancelTaskListenerA finds no infoTask
        // and does nothing.
        this.activity.pendingInfoItem = null;
        this.activity.infoTask = null;
        this.activity.trackInfoTitle = track.getTitle();
        // Empty strings, not null, so values from an earlier lookup never carry over into this
        // dialog.
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = track.getDescription();
        this.activity.trackInfoScrollY = 0;
        this.activity.trackInfoShowing = true;
        this.activity.showDialog(2);
    }
}
