/*
 * Callback for a finished metadata load. It removes the loading dialog and clears the pending
 * item. It copies title and note from the item and artist, album and year from the info, empties
 * the shoutcast field and resets the scroll offset. Then it opens the track-info dialog.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

// Fills the track-info fields from the item and the loaded info, then shows the track-info dialog.
final class TrackInfoLoadedHandlerAlt implements TrackInfoListener {
    final Audio158900 activity;
    final AudioItem item;

    TrackInfoLoadedHandlerAlt(final Audio158900 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public final void onMetadataLoaded(final TrackInfo info) {
        activity.removeDialog(3);
        activity.gettingTrackInfoItem = null;
        activity.trackInfoTitle = item.getTitle();
        // When info is null, those three fields become empty strings instead.
        if (info != null) {
            activity.trackInfoArtist = info.getArtist();
            activity.trackInfoAlbum = info.getAlbum();
            activity.trackInfoYear = info.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoNote = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        // With the task cleared, a later cancel of the loading dialog finds no task to cancel.
        activity.metadataTask = null;
        activity.showDialog(2);
    }
}
