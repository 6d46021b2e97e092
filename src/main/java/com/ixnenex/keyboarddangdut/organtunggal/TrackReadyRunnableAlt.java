/*
 * Shows track info taken only from the item. It removes the loading dialog, clears the pending
 * item and task, and copies title and note. Artist, album, year and shoutcast are emptied and the
 * scroll resets to 0 before the track-info dialog opens.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

// Fills the track-info fields from the item alone, then shows the track-info dialog.
final class TrackReadyRunnableAlt implements Runnable {
    final Audio158900 activity;
    final AudioItem item;

    TrackReadyRunnableAlt(final Audio158900 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public final void run() {
        activity.removeDialog(3);
        activity.gettingTrackInfoItem = null;
        // Clearing the task means a later cancel of the loading dialog finds no task and does
        // nothing.
        activity.metadataTask = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoNote = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
