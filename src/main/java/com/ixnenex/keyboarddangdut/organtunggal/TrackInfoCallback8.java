package com.ixnenex.keyboarddangdut.organtunggal;

/**
 * Handles asynchronous track info retrieval and updates the dialog UI.
 * Type: TrackInfoListener callback
 */
final class TrackInfoCallback8 implements TrackInfoListener {
    // Owner reference for synthetic inner class.
    final Audio158768 activity;
    final AudioItem item;

    TrackInfoCallback8(Audio158768 audio, AudioItem audioItem) {
        activity = audio;
        item = audioItem;
    }

    /**
     * Swaps dialog 3 for dialog 2, showing the item's title and source plus the fetched artist,
     * album and year. A null result still opens the dialog, with those three fields blank.
     */
    @Override
    public final void onMetadataLoaded(TrackInfo trackInfo) {
        activity.removeDialog(3);
        activity.trackInfoItem = null;

        // Show a dialog with track information

        activity.trackInfoTitle = item.getTitle();

        // Fall back to blank fields when no track info is given.
        if (trackInfo != null) {
            activity.trackInfoArtist = trackInfo.getArtist();
            activity.trackInfoAlbum = trackInfo.getAlbum();
            activity.trackInfoYear = trackInfo.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // Shoutcast is always blank here, whatever trackInfo holds.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();

        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        // The state reset comes after the views are filled.
        activity.trackInfoTask = null;
        activity.showDialog(2);
    }
}
